/*
 * Builds and shows the app's modal dialogs, each from its own layout. They cover update prompts, a
 * no-connection notice, rate-app, ad-free purchase, delete and exit confirmations, a Play Store
 * link for a promoted app, and a save-video prompt. Six of the ten make the window background
 * transparent and set the width from AppConfig.screenWidth, so AndroidUtils.loadScreenSize must
 * have run first. In the delete, exit, ad-free, Play Store link and save-video dialogs, the
 * confirm button passes the click to the caller's listener and closes the dialog. Only
 * showSaveVideoDialog returns its Dialog. Call these methods on the main thread, since they build
 * views and the rate dialog's Handler binds to the calling thread's Looper.
 */
package app.common.util;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.hsalf.smilerating.SmileRating;
import com.sm.subtitlecreater.R;
import com.sm.subtitlecreater.datalayers.model.AdsOfThisCategory;

import java.util.Objects;

@SuppressWarnings({"WeakerAccess","ResultOfMethodCallIgnored"})
public class DialogHelper {

    public static void showUpdateCheckDialog(Context context){
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_update_check);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if(window!=null){
            lp.copyFrom(window.getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // The MATCH_PARENT width above is replaced by nine tenths of the cached screen width,
            // using integer division. For example, 1080 px gives 1080 - 108 = 972 px. If
            // loadScreenSize never ran, screenWidth is 0 and so is this width.
            lp.width = AppConfig.screenWidth -(AppConfig.screenWidth/10);
            window.setAttributes(lp);
        }
        TextView tvUpdateNow = dialog.findViewById(R.id.tvUpdateNow);
        TextView tvLater = dialog.findViewById(R.id.tvLater);
        // Update now opens the Play Store and then cancels the dialog, while Later only cancels
        // it.
        tvUpdateNow.setOnClickListener(v -> {
            AndroidUtils.openPlayStore(context);
            dialog.cancel();
        });
        tvLater.setOnClickListener(v -> dialog.cancel());
        dialog.show();
    }

    public static void showInternetConnectionDialog(Context context){
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_internet_connection);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if(window!=null){
            lp.copyFrom(window.getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.width = AppConfig.screenWidth -(AppConfig.screenWidth/10);
            window.setAttributes(lp);
        }

        // Only the close icon has a handler. The back key still cancels the dialog because
        // setCancelable is left at its default.
        AppCompatImageView ivClose = dialog.findViewById(R.id.ivClose);
        ivClose.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public static void showRateAppDialog(Context context,View.OnClickListener clickListener){
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_rate_app);
        // Outside touches do not close this dialog. It ends only through the cancel icon, the
        // Later or Rate buttons, a smiley pick, or the back key.
        dialog.setCanceledOnTouchOutside(false);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        AppCompatImageView ivCancel = dialog.findViewById(R.id.ivCancel);
        AppCompatTextView tvLater = dialog.findViewById(R.id.tvLater);
        AppCompatTextView tvRateApp = dialog.findViewById(R.id.tvRateApp);
        LinearLayout llRateApp = dialog.findViewById(R.id.llRateApp);
        RelativeLayout rlMain = dialog.findViewById(R.id.rlMain);
        // Lets the root layout animate its size change when llRateApp later becomes visible.
        rlMain.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
        final Animation zoomAnim = AnimationUtils.loadAnimation(context,R.anim.list_item_zoom);
        final SmileRating smileRating = dialog.findViewById(R.id.ratingView);
        // The smiley view zooms in first. The animation listener set below starts the selection
        // sweep once the zoom ends.
        smileRating.clearAnimation();
        smileRating.startAnimation(zoomAnim);
        // The Handler binds to the calling thread's Looper, so every step of the runnable runs on
        // that thread.
        final Handler handler = new Handler();
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Each run advances the selected smiley by one and reposts itself after 200 ms.
                // Starting from 0 it reaches 4 after four steps, about 800 ms, then stops and
                // reveals the rate-app buttons. Any other selection value matches no case, so the
                // loop ends without showing them.
                switch (smileRating.getSelectedSmile()){
                    case 0:
                        smileRating.setSelectedSmile(1);
                        handler.postDelayed(this, 200);
                        break;
                    case 1:
                        smileRating.setSelectedSmile(2);
                        handler.postDelayed(this, 200);
                        break;
                    case 2:
                        smileRating.setSelectedSmile(3);
                        handler.postDelayed(this, 200);
                        break;
                    case 3:
                        smileRating.setSelectedSmile(4);
                        handler.postDelayed(this, 200);
                        break;
                    case 4:
                        handler.removeCallbacks(this);
                        llRateApp.setVisibility(View.VISIBLE);
                        break;
                }
            }
        };

        // Every closing path removes the pending runnable, so the sweep does not keep posting
        // after the dialog is gone.
        tvLater.setOnClickListener(v -> {
            dialog.dismiss();
            handler.removeCallbacks(runnable);
        });

        tvRateApp.setOnClickListener(v -> {
            AndroidUtils.openPlayStore(context);
            handler.removeCallbacks(runnable);
            dialog.dismiss();
        });

        zoomAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}
            @Override
            public void onAnimationEnd(Animation animation) {
                // Selecting smiley 0 gives the sweep a fixed start, and the first step follows 200
                // ms later.
                smileRating.setSelectedSmile(0);
                handler.postDelayed(runnable, 200);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {}
        });

        ivCancel.setOnClickListener(v -> {
            dialog.dismiss();
            handler.removeCallbacks(runnable);
        });

        // Whenever this listener fires, it opens the Play Store and closes the dialog, whatever
        // rating was chosen.
        smileRating.setOnSmileySelectionListener((smiley, reselected) -> {
            AndroidUtils.openPlayStore(context);
            handler.removeCallbacks(runnable);
            dialog.dismiss();
        });

        dialog.show();
    }

    public static void showBuyAdFreeDialog(Context context,View.OnClickListener clickListener){
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_buy_adfree);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if(window!=null){
            lp.copyFrom(window.getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.width = AppConfig.screenWidth -(AppConfig.screenWidth/10);
            window.setAttributes(lp);
        }
        // Outside touches are ignored, so the dialog closes only through its two buttons or the
        // back key.
        dialog.setCanceledOnTouchOutside(false);
        AppCompatTextView tvCancel = dialog.findViewById(R.id.tvCancel);
        AppCompatTextView tvBuy = dialog.findViewById(R.id.tvBuy);
        tvBuy.setOnClickListener(v -> {
            // The caller's listener runs before the dismissal and receives the Buy view as its
            // argument.
            clickListener.onClick(v);
            dialog.dismiss();
        });

        tvCancel.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    public static void showDeleteItemDialog(Context context, View.OnClickListener clickListener){

        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_del_item);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView tvCancel = dialog.findViewById(R.id.tvCancel);
        TextView tvDelete = dialog.findViewById(R.id.tvDelete);
        // The caller's delete action runs first and the dialog is cancelled afterwards. Cancel
        // only closes it.
        tvDelete.setOnClickListener(v -> {
            clickListener.onClick(v);
            dialog.cancel();
        });

        tvCancel.setOnClickListener(v -> dialog.cancel());
        dialog.show();

    }

    public static void showExitDialog(Context context, View.OnClickListener clickListener){
        final Dialog dialog = new Dialog(context);
        // Reuses the delete-confirmation layout, replacing its message with the exit text and its
        // delete label with Yes. The delete button therefore acts as the exit confirmation.
        dialog.setContentView(R.layout.dialog_del_item);

        Window window = dialog.getWindow();
        if(window!=null)
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false);

        AppCompatTextView tvRateAppMsg = dialog.findViewById(R.id.tvRateAppMsg);
        tvRateAppMsg.setText(context.getString(R.string.exit_msg));

        TextView tvCancel = dialog.findViewById(R.id.tvCancel);
        TextView tvDelete = dialog.findViewById(R.id.tvDelete);
        tvDelete.setText(context.getString(R.string.yes));
        tvDelete.setOnClickListener(v -> {
            clickListener.onClick(v);
            dialog.cancel();
        });

        tvCancel.setOnClickListener(v -> dialog.cancel());
        dialog.show();

    }

    public static void showAppUpdateDialog(Context context,String appVersion,View.OnClickListener clickListener){
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_app_update_available);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if(window!=null){
            lp.copyFrom(window.getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.width = AppConfig.screenWidth -(AppConfig.screenWidth/10);
            window.setAttributes(lp);
        }

        TextView tvAppVersion = dialog.findViewById(R.id.tvAppVersion);
        TextView tvUpdateNow = dialog.findViewById(R.id.tvUpdateNow);
        TextView tvLater = dialog.findViewById(R.id.tvLater);
        // The version string is appended directly to the new-version text, with no separator added
        // here.
        tvAppVersion.setText(context.getResources().getString(R.string.new_version).concat(appVersion));

        // Update now gets the caller's listener directly and does not close the dialog itself,
        // while Later cancels it.
        tvUpdateNow.setOnClickListener(clickListener);

        tvLater.setOnClickListener(v -> dialog.cancel());
        dialog.show();
    }

    public static void showNavigatePlayStoreDialog(Activity context, AdsOfThisCategory adsOfThisCategory, View.OnClickListener clickListener){
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_navigate_playstore);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        dialog.setCanceledOnTouchOutside(false);
        if(window!=null){
            lp.copyFrom(window.getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.width = AppConfig.screenWidth -(AppConfig.screenWidth/10);
            window.setAttributes(lp);
        }

        AppCompatImageView ivAdvAppLogo = dialog.findViewById(R.id.ivAdvAppLogo);
        AppCompatTextView tvAdvAppName = dialog.findViewById(R.id.tvAdvAppName);
        TextView tvAdvDescription = dialog.findViewById(R.id.tvAdvDescription);
        TextView tvYes = dialog.findViewById(R.id.tvYes);
        TextView tvNo = dialog.findViewById(R.id.tvNo);

        // The logo and app name come from the ad entry through AppLogoLoader. The question text
        // joins the open prefix, the app name and the Play Store suffix with no added spaces.
        AppLogoLoader.loadLogo(ivAdvAppLogo,adsOfThisCategory.getAppLogo(),adsOfThisCategory.getAppName(),tvAdvAppName,context);
        tvAdvDescription.setText(context.getResources().getString(R.string.are_you_sure_you_want_to_open).concat(adsOfThisCategory.getAppName()).concat(context.getResources().getString(R.string.in_playstore)));

        // Here the dialog is dismissed before the caller's listener runs, which is the reverse of
        // the order used by the other confirm buttons in this class.
        tvYes.setOnClickListener(v -> {
            dialog.dismiss();
            clickListener.onClick(v);
        });
        tvNo.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    // Returns the shown Dialog so the caller can close it later. Both buttons pass their own
    // TextView to the caller's listener and then dismiss the dialog.
    public static Dialog showSaveVideoDialog(Context context,int cancelSize,String strOk,String strNo,String strTitle,String strMsg,View.OnClickListener okClick,View.OnClickListener cancelClick) {

        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_save_video);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if(dialog.getWindow()!=null)
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView tvOk = dialog.findViewById(R.id.tvOk);
        TextView tvTitle = dialog.findViewById(R.id.tvTitle);
        TextView tvMsg = dialog.findViewById(R.id.tvMessage);
        TextView tvCancel = dialog.findViewById(R.id.tvCancel);

        // Unlike the other sized dialogs, the width here is MATCH_PARENT, and the background comes
        // from the transparent color resource, replacing the one set above.
        if(window!=null){
            lp.copyFrom(window.getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.transparent)));
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }

        // A cancelSize of 0 keeps the layout's text size for the cancel button; any other value is
        // applied in sp.
        if (cancelSize != 0)
            tvCancel.setTextSize(TypedValue.COMPLEX_UNIT_SP,cancelSize);

        tvCancel.setText(strNo);
        tvOk.setText(strOk);
        tvTitle.setText(strTitle);
        tvMsg.setText(strMsg);

        tvOk.setOnClickListener(v -> {
            okClick.onClick(tvOk);
            dialog.dismiss();
        });

        tvCancel.setOnClickListener(view -> {
            cancelClick.onClick(tvCancel);
            dialog.dismiss();
        });
        dialog.show();
        return dialog;
    }

    public static void showBuyAdFreePendingDialog(Context context){
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_buy_adfree_pending);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if(window!=null){
            lp.copyFrom(window.getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.width = AppConfig.screenWidth -(AppConfig.screenWidth/10);
            window.setAttributes(lp);
        }

        // The dialog is not cancelable, so back and outside touches are ignored and only the Buy
        // button closes it.
        dialog.setCancelable(false);
        AppCompatTextView tvBuy = dialog.findViewById(R.id.tvBuy);
        tvBuy.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

}
