/*
 * Data access contract for stored VideoData rows, covering lookups, inserts and deletion.
 */
package com.sm.subtitlecreater.datalayers.storage.database;

import java.util.List;

public interface DaoAccess {
    List<VideoData> fetchAllData();

    /**
     * DaoAccess_Impl returns null when no row has the given id or path.
     */
    VideoData fetchOneDatabyId(int id);

    VideoData fetchOneDatabyPath(String path);

    void insertMultipleData(List<VideoData> videoDataList);

    void insertOnlySingleData(VideoData videoData);

    void deleteData(VideoData videoData);

}
