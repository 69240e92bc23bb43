/*
 * Holds static view helpers with no state of their own beyond the default SharedPreferences they
 * read. initLayout builds a screen from a shared template and tints its title and divider from the
 * PREF_COLOR preference. The icon helpers split a category icon string into a color name and an
 * icon suffix. They map the name to a COLOR_* code, then turn that code into a color resource
 * chosen by the PREF_THEME preference, and either tint a drawable with it or return it. The
 * remaining helpers check list membership for boxed ids, check a password length, post a
 * notification that opens LoginActivity, and compute a vertical offset for a view.
 */
package com.alsatro.ralvatec.view;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alsatro.ralvatec.LoginActivity;
import com.ralvatec.R;

import java.util.ArrayList;

public class CheckData {

    /**
     * Resolves the string resource to text, then delegates. Both boxed arguments are unboxed, so
     * passing null throws NullPointerException.
     */
    public static void initLayout(Activity context, Integer title, Integer layout) {
        initLayout(context, context.getString(title), layout);
    }
    /**
     * Inits a layout with color bar selected by user
     * @param context A context for database and share preferences
     * @param title A String with title
     * @param layout A integer with layout
     */
    public static void initLayout(Activity context, String title, int layout) {
        // Defaults to COLOR_BLUE when the preference is unset. A stored value outside the five
        // COLOR_* codes matches no case below, leaving the template's own colors.
        Integer color_selector = PreferenceManager.getDefaultSharedPreferences(context).getInt(Data.PREF_COLOR, Data.COLOR_BLUE);
        // setContentView must run first, because customPanel, alertTitle and titleDivider are
        // looked up in this template.
        context.setContentView(R.layout.alert_custom_template);
        View customView = View.inflate(context, layout, null);
        FrameLayout customPanel = (FrameLayout) context.findViewById(R.id.customPanel);
        customPanel.addView(customView);
        TextView mTitle = (TextView) context.findViewById(R.id.alertTitle);
        View mDivider = context.findViewById(R.id.titleDivider);
        mTitle.setText(title);
        switch (color_selector) {
            case Data.COLOR_BLUE:
                mTitle.setTextColor(context.getResources().getColor(R.color.backs_blue));
                mDivider.setBackgroundColor(context.getResources().getColor(R.color.backs_blue));
                break;
            case Data.COLOR_GREEN:
                mTitle.setTextColor(context.getResources().getColor(R.color.backs_green));
                mDivider.setBackgroundColor(context.getResources().getColor(R.color.backs_green));
                break;
            case Data.COLOR_ORANGE:
                mTitle.setTextColor(context.getResources().getColor(R.color.backs_orange));
                mDivider.setBackgroundColor(context.getResources().getColor(R.color.backs_orange));
                break;
            case Data.COLOR_PURPLE:
                mTitle.setTextColor(context.getResources().getColor(R.color.backs_purple));
                mDivider.setBackgroundColor(context.getResources().getColor(R.color.backs_purple));
                break;
            case Data.COLOR_RED:
                mTitle.setTextColor(context.getResources().getColor(R.color.backs_red));
                mDivider.setBackgroundColor(context.getResources().getColor(R.color.backs_red));
                break;

        }
    }

    /**
     * The reference test matches null against a null entry, and equals handles distinct boxes with
     * equal values. For example, a list holding 7L and a new Long(7) item returns true. An empty
     * list returns false.
     */
    public static boolean containsObject(ArrayList<Long> selectedItems, Long item) {
        for (Long itemcompared: selectedItems) {
            if (itemcompared == item || (itemcompared != null && itemcompared.equals(item)))
                return true;
        }
        return false;
    }

    /**
     * Same matching rules as the Long overload, for Integer ids.
     */
    public static boolean containsObject(ArrayList<Integer> selectedItems, Integer item) {
        for (Integer itemcompared: selectedItems) {
            if (itemcompared == item || (itemcompared != null && itemcompared.equals(item)))
                return true;
        }
        return false;
    }

    /**
     * Checks if a password length is correct
     * @param length Length of password to check
     * @return true if it's a correct length, else false.
     */
    public static Boolean isCorrectLength(Integer length) {
        // Both bounds are inclusive, so with PASS_MIN_LENGHT 3 and PASS_MAX_LENGHT 30, lengths 3
        // and 30 pass and 2 and 31 fail. A null length throws when unboxed.
        if(length >= Data.PASS_MIN_LENGHT && length <= Data.PASS_MAX_LENGHT) {
            return true;
        }
        return false;
    }
    public static void noticeCopy(Context context, String title, String text) {
        //Intent para solicitar abrir la actividad principal
        Intent notificationIntent = new Intent(context, LoginActivity.class);
        // Uses request code 0 and no flags. A tap launches LoginActivity.
        PendingIntent contentIntent = PendingIntent.getActivity(context,
                0, notificationIntent, 0);

        // Construir la notificación
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(contentIntent);

        //get the notification manager
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        //generar Id apra notificación
        final int id = 1;
        // The fixed id means each call replaces the previous notification instead of adding
        // another.
        mNotificationManager.notify(id, mBuilder.build());
    }

    public static int getRelativeY(View myView) {
        int top;
        int bottom;
        // A view directly under the root uses its own top and bottom.
        if (myView.getParent() == myView.getRootView()) {
            top = myView.getTop();
            bottom = myView.getBottom();
        }
        else {
            // Only one parent level is added to top, and bottom is taken from the parent rather
            // than the view.
            View parent = (View)myView.getParent();
            top = myView.getTop() + parent.getTop();
            bottom = parent.getBottom();
        }
        // Shifts top up by half of bottom. For example, view top 100, parent top 50 and parent
        // bottom 400 give top 150 and middle 200, so the result is -50.
        int middle = bottom/2;
        top = top - middle;
        return top;
    }

    public static Drawable getIconDrawable(Context mContext, String total_icon) {
        // Expects at least three underscore-separated parts: the second is the color name and the
        // third the icon suffix. For example, "cat_green_star" gives color "green" and drawable
        // "ci_star". Parts after the third are ignored. Fewer than three throws
        // ArrayIndexOutOfBoundsException.
        String[] aux = total_icon.split("_");
        String color_name = aux[1];
        String icon_clear = "ci_" + aux[2];
        int color = getColorFromString(color_name);

        // Looks the drawable up by fully qualified name, so the icon suffix must match a drawable
        // resource named with the ci_ prefix.
        int icon_id = mContext.getResources().getIdentifier("com.ralvatec:drawable/"+ icon_clear, null, null);
        return getIconDrawable(mContext, color, icon_id);
    }

    public static Drawable getIconDrawable(Context mContext, int color, int res){

        // mutate gives this drawable its own state, so the color filter does not tint other uses
        // of the same resource.
        Drawable result = mContext.getResources().getDrawable(res).mutate();
        Integer theme = PreferenceManager.getDefaultSharedPreferences(mContext).getInt(Data.PREF_THEME, Data.THEME_LIGHT);
        // MULTIPLY scales the icon's pixels by the theme color, so white areas take the full color
        // and dark areas stay dark.
        result.setColorFilter(mContext.getResources().getColor(getColorRes(theme, color)),
                PorterDuff.Mode.MULTIPLY);
        return result;
    }

    /**
     * Parses the string the same way as getIconDrawable but uses only the color part. It returns a
     * color resource id, which callers still resolve with getColor.
     */
    public static int getIconColor(Context mContext, String total_icon) {
        String[] aux = total_icon.split("_");
        String color_name = aux[1];
        Integer theme = PreferenceManager.getDefaultSharedPreferences(mContext).getInt(Data.PREF_THEME, Data.THEME_LIGHT);
        int color = getColorFromString(color_name);
        return getColorRes(theme, color);
    }

    /**
     * Null or unknown names stay COLOR_BLUE. The names are distinct, so at most one check matches.
     */
    public static int getColorFromString(String color_name) {
        int color = Data.COLOR_BLUE;
        if ("blue".equals(color_name))
            color = Data.COLOR_BLUE;
        if ("green".equals(color_name))
            color = Data.COLOR_GREEN;
        if ("orange".equals(color_name))
            color = Data.COLOR_ORANGE;
        if ("purple".equals(color_name))
            color = Data.COLOR_PURPLE;
        if ("red".equals(color_name))
            color = Data.COLOR_RED;
        return color;
    }

    /**
     * The dark theme picks the light_* color variants, and any other theme value picks dark_*. A
     * color code outside the five falls back to blue in both cases.
     */
    private static int getColorRes(int theme, int color) {
        int color_res;
        switch (theme) {
            case (Data.THEME_DARK):
                switch (color) {
                    case Data.COLOR_BLUE:
                        color_res = R.color.light_blue;
                        break;
                    case Data.COLOR_GREEN:
                        color_res = R.color.light_green;
                        break;
                    case Data.COLOR_ORANGE:
                        color_res = R.color.light_orange;
                        break;
                    case Data.COLOR_PURPLE:
                        color_res = R.color.light_purple;
                        break;
                    case Data.COLOR_RED:
                        color_res = R.color.light_red;
                        break;
                    default:
                        color_res = R.color.light_blue;
                        break;
                }
                break;
            default:
                switch (color) {
                    case Data.COLOR_BLUE:
                        color_res = R.color.dark_blue;
                        break;
                    case Data.COLOR_GREEN:
                        color_res = R.color.dark_green;
                        break;
                    case Data.COLOR_ORANGE:
                        color_res = R.color.dark_orange;
                        break;
                    case Data.COLOR_PURPLE:
                        color_res = R.color.dark_purple;
                        break;
                    case Data.COLOR_RED:
                        color_res = R.color.dark_red;
                        break;
                    default:
                        color_res = R.color.dark_blue;
                        break;
                }
        }
        return color_res;
    }

}
