/*
 * Gathers constants for the app in one place: URLs, password length bounds, SharedPreferences
 * keys, Intent extra keys, theme and color codes, and the two content URIs. The THEME_* and
 * COLOR_* ints are the values stored under PREF_THEME and PREF_COLOR, and CheckData switches on
 * them. Other classes refer to these names so that writers and readers of a preference or extra
 * agree on the same key.
 */
package com.alsatro.ralvatec.view;

import android.net.Uri;

/**
 * Utility data class with settings.
 */
public class Data {
    // General
    public static final String DONATE_URL = "https://app-site.example/donate/";
    public static final String PROJECT_URL = "https://app-site.example/";
    public static final String UNLOCKER_PACKAGE = "com.alsatro.passneitorunlocker";

    // Default
    public static final int PASS_MIN_LENGHT = 3;
    /**
     * Together with PASS_MIN_LENGHT, forms the inclusive range CheckData.isCorrectLength accepts,
     * 3 to 30.
     */
    public static final int PASS_MAX_LENGHT = 30;
    public static final int PASS_ATTEMPTS_DEF = 3;

    // Preference control fields

    public static final String PREF_IS_FIRST = "inicio";
    /**
     * Preference keys are the names values are saved under. Changing a key string makes values
     * saved under the old key unreadable.
     */
    public static final String PREF_BLOCK = "block";

    //MAIN
    public static final String PREF_PATH = "path";
    /**
     * Stores THEME_LIGHT or THEME_DARK. CheckData reads it with THEME_LIGHT as the default, while
     * PREF_COLOR is read with COLOR_BLUE as the default.
     */
    public static final String PREF_THEME = "themes";
    public static final String PREF_COLOR = "themes_color";
    public static final String PREF_FIELD_NROWS = "field_nrows";
    public static final String PREF_LFIELD_PASSW = "lfield_passw";
    public static final String PREF_LFIELD_USER = "lfield_user";
    public static final String PREF_DFIELD_PASSW = "dfield_passw";
    public static final String PREF_DFIELD_USER = "dfield_user";
    public static final String PREF_DFIELD_NOTES = "dfield_notes";
    //Change passw
    public static final String PREF_LAST_PASSW_CHANGE = "last_passw_change";
    //Backup
    public static final String PREF_MAXBACKUP_ON = "maxbackup_on";
    public static final String PREF_MAXBACKUP_NUMBER = "maxbackup_number";
    //Auto destroy
    public static final String PREF_AUTODESTROY_ACT= "max_autodestruc_act";
    public static final String PREF_AUTODESTROY_NUM = "max_autodestruc_number";
    public static final String PREF_AUTODESTROY_MAXNUM = "max_autodestruc_maxnumb";
    public static final int AUTODESTROY_DOWNRANGE = 5;
    public static final int AUTODESTROY_UPRANGE = 10000;

    //Backups prefix
    public static final String BACKUPS_PREFIX = "keepass-";

    //Scheduled backups
    public static final String PREF_SCHEDULE = "schedule_act";
    public static final String PREF_SCHEDULE_S = "semana";
    public static final String PREF_SCHEDULE_H = "hora";
    public static final String PREF_SCHEDULE_M = "min";

    public static final int SCHEDULE_M = 0;
    public static final int SCHEDULE_H = 15;
    public static final String SCHEDULE_S = "";

    public static final int MAXBACKUPS_DOWNRANGE = 1;
    public static final int MAXBACKUPS_UPRANGE = 500;

    //Timed restore
    public static final String PREF_TIMEDRESTORE = "timed_restore_act";
    public static final String PREF_TIMEDRESTORE_S = "timed_restore_semana";
    public static final String PREF_TIMEDRESTORE_H = "timed_restore_hora";
    public static final String PREF_TIMEDRESTORE_M = "timed_restore_min";
    public static final String PREF_TIMEDRESTORE_TYPE= "timed_restore_type";
    /**
     * These two codes are the values distinguished under PREF_TIMEDRESTORE_TYPE.
     */
    public static final int PREF_TIMEDRESTORE_TYPE_MERGE = 0;
    public static final int PREF_TIMEDRESTORE_TYPE_OVERWRITE = 1;

    //TABLETS

    public static final String TOP_SCROLL = "topScroll";
    public static final String COORDINATE_X = "coordinate_x";
    public static final String COORDINATE_Y = "coordinate_y";
    public static final String INDEX_SCROLL = "indexScroll";

    // Themes

    public static final int THEME_LIGHT = 0;
    /**
     * CheckData.getColorRes treats only this value as dark; any other theme value gets the light
     * theme's colors.
     */
    public static final int THEME_DARK = 1;

    // Colors

    public static final int COLOR_BLUE = 0;
    /**
     * The COLOR_* codes run from 0 to 4. CheckData.getColorFromString maps "blue", "green",
     * "orange", "purple" and "red" onto them, and unknown codes fall back to blue.
     */
    public static final int COLOR_GREEN = 1;
    public static final int COLOR_ORANGE = 2;
    public static final int COLOR_PURPLE = 3;
    public static final int COLOR_RED = 4;

    // Activity extras

    public static final String EXTRA_TEXTO_ALERT = "textoalerta";
    /**
     * Extra keys must match exactly between the Intent that puts a value and the activity that
     * reads it, so both sides should use these constants.
     */
    public static final String EXTRA_TYPE_ALERT = "typeOfAlert";
    public static final String EXTRA_SETTING_TYPE = "typeOfSetting";
    public static final String EXTRA_IMPORT_TYPE = "typeOfImport";
    public static final String EXTRA_LOGIN_TRY = "intentosLogin";
    public static final String EXTRA_DIRECTORY_VAL = "directorio_value";
    public static final String EXTRA_DIRECTORY_PATH = "directorio_path";
    /**
     * Shares the string "path" with PREF_PATH without conflict, since Intent extras and
     * SharedPreferences are separate key spaces.
     */
    public static final String EXTRA_PATH = "path";
    public static final String EXTRA_CATEGORY = "category_id";
    public static final String EXTRA_ITEM = "itemid";
    public static final String EXTRA_IS_ITEM = "isItem";
    public static final String EXTRA_RESULT = "resultado";
    public static final String EXTRA_CLOSE = "seCierra";
    public static final String EXTRA_SEARCHED = "searched";

    public static final String EXTRA_SELECTED_ITEMS = "selectedItems";
    public static final String EXTRA_IMPORT_XML_LIST = "importXML_list";
    public static final String EXTRA_IMPORT_CSV_LIST = "importCSV_list";
    public static final String EXTRA_IMPORT_LIST = "import_list";
    public static final String EXTRA_PASSW = "passw";
    public static final String EXTRA_ITEMS_SELECTED = "itemsselected";
    public static final String EXTRA_SEARCH_TEXT = "search_text";
    public static final String EXTRA_CATEGORY_ICON = "caticon";


    // General fields

    public static final String HANDSET_MODE = "handset";
    /**
     * Both URIs share the authority "com.ralvatec.database".
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.ralvatec.database/elements");
    /**
     * Parsed once when Data is first loaded. It differs from CONTENT_URI only in its last path
     * segment.
     */
    public static final Uri CATEGORY_URI = Uri.parse("content://com.ralvatec.database/categories");
}
