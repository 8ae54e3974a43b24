/*
 * Converts between epoch milliseconds and day-month-year text, using the default locale's month
 * names.
 */
package app.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * Text that does not match the full-month pattern makes parse throw, and the method then
     * returns 0.
     */
    public static long parseDate(String strDate){
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault());
        try{
            Date mDate = sdf.parse(strDate);
            return mDate.getTime();
        }catch (Exception e){
            e.printStackTrace();
        }
        return 0;
    }

     /**
      * Takes the milliseconds as a string. A non-numeric value throws NumberFormatException to the
      * caller.
      */
     public static String formatShortDate(String millis){
        return new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(new Date(Long.parseLong(millis)));
    }

     public static String formatDate(long millis){
        try {
            return new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault()).format(new Date(millis));
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }

}
