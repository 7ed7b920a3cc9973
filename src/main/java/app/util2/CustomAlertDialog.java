/*
 * Shows a Holo-light alert dialog whose body is an inflated custom layout. Icons go into that
 * layout's image view and a caller's view goes into its container. The layout only becomes the
 * dialog's content when setView runs, so setView must come before show for icons or content to
 * appear.
 */
package app.util2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.WellaFen.DarkWallpaper.AmoldWallpaper.WellaFenApplication;
import com.black.wallpaper.amold.dark.wallpaper.R;

public class CustomAlertDialog extends AlertDialog {
    public View contentView;

    public CustomAlertDialog(Context context) {
        super(context, AlertDialog.THEME_HOLO_LIGHT);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the root's layout params are dropped; the view stays
        // detached until setView hands it to the dialog.
        contentView = inflater.inflate(R.layout.custom_alert_dialog, null);
    }

    @Override
    public void setIcon(int resId){
        if(resId != -1){
            ImageView iconImageView = contentView.findViewById(R.id.iv_icon);
            iconImageView.setImageResource(resId);
        }
    }
    @Override
    public void setIcon(Drawable drawable){
        if(drawable != null){
            ImageView iconImageView = contentView.findViewById(R.id.iv_icon);
            iconImageView.setImageDrawable(drawable);
        }
    }

    @Override
    public void setView(View view){
        if(view != null){
            LinearLayout viewContainerLinearLayout = contentView.findViewById(R.id.ll_view_container);
            viewContainerLinearLayout.addView(view);
        }
        super.setView(contentView);
    }

    @Override
    public void show() {
        // Must run first: getButton only returns the buttons once show has built them.
        super.show();

        //setting custom button sizes
        Resources resources = WellaFenApplication.instance.getResources();
        // Pixels divided by density give dp, which is then applied as sp: a 16dp dimen at density
        // 2 is 32px, and 32 / 2 = 16.
        float textSize = resources.getDimension(R.dimen.dialog_button_text_size) / resources.getDisplayMetrics().density;
        getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        textSize = resources.getDimension(R.dimen.dialog_button_text_size) / resources.getDisplayMetrics().density;
        getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    }
}
