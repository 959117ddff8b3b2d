package com.lanlaza.mylists;

public final class R {

    public static final class array {
        public static final int field_data_types = 2131034117;
        public static final int order = 2131034118;
        public static final int select_addFieldsView_items = 2131034115;
        public static final int select_export_items = 2131034113;
        public static final int select_listdetailsview_items = 2131034114;
        public static final int select_mylistview_items = 2131034112;
        public static final int zero_to_ten = 2131034116;
    }

    public static final class attr {
    }

    public static final class bool {
        public static final int arr = 2131099648;
    }

    public static final class color {
        public static final int bcolor = 2131165195;
        public static final int black = 2131165185;
        public static final int blue = 2131165187;
        public static final int divider = 2131165190;
        public static final int green = 2131165191;
        public static final int grey = 2131165188;
        public static final int grey05 = 2131165194;
        public static final int red = 2131165186;
        public static final int titlebar = 2131165189;
        public static final int transparent = 2131165192;
        public static final int white = 2131165184;
        public static final int yellow = 2131165193;
    }

    public static final class dimen {
        public static final int editview_height = 2131230721;
        public static final int row_left_padding = 2131230723;
        public static final int row_right_padding = 2131230724;
        public static final int row_top_padding = 2131230722;
        public static final int textsize = 2131230720;
    }

    public static final class drawable {
        public static final int applogo = 2130837504;
        public static final int applogo_entry = 2130837505;
        public static final int applogo_pro = 2130837506;
        public static final int curved_body_layout = 2130837507;
        public static final int curved_layout = 2130837508;
        public static final int custom_button = 2130837509;
        public static final int divider_horizontal_bright_opaque = 2130837510;
        public static final int ic_lock_lock = 2130837511;
        public static final int ic_menu_about = 2130837512;
        public static final int ic_menu_add = 2130837513;
        public static final int ic_menu_delete = 2130837514;
        public static final int ic_menu_edit = 2130837515;
        public static final int ic_menu_export = 2130837516;
        public static final int ic_menu_import = 2130837517;
        public static final int ic_menu_login = 2130837518;
        public static final int ic_menu_more = 2130837519;
        public static final int ic_menu_preferences = 2130837520;
        public static final int icon = 2130837521;
        public static final int lock = 2130837522;
        public static final int more = 2130837523;
        public static final int options = 2130837524;
        public static final int plus = 2130837525;
        public static final int save = 2130837526;
        public static final int star_green = 2130837527;
        public static final int unlock = 2130837528;
    }

    public static final class id {
        public static final int AddItem_ListName = 2131492879;
        public static final int AddList_TitleBar = 2131492884;
        public static final int FieldCName = 2131492906;
        public static final int FieldCValue = 2131492907;
        public static final int FieldName = 2131492910;
        public static final int FieldRName = 2131492908;
        public static final int FieldRValue = 2131492909;
        public static final int FieldValue = 2131492911;
        public static final int about_appInfo = 2131492866;
        public static final int about_buypro = 2131492869;
        public static final int about_header = 2131492864;
        public static final int about_icon = 2131492865;
        public static final int about_log = 2131492870;
        public static final int about_sendemail = 2131492867;
        public static final int about_shareapp = 2131492868;
        public static final int addFieldsView = 2131492888;
        public static final int addItemTable = 2131492880;
        public static final int addfield_cancel = 2131492876;
        public static final int addfield_datatype = 2131492873;
        public static final int addfield_fieldname = 2131492872;
        public static final int addfield_header = 2131492871;
        public static final int addfield_issortable = 2131492874;
        public static final int addfield_save = 2131492875;
        public static final int addfieldsview_datatype = 2131492878;
        public static final int addfieldsview_fieldname = 2131492877;
        public static final int additem_cancel = 2131492883;
        public static final int additem_clear = 2131492882;
        public static final int additem_save = 2131492881;
        public static final int addlist_addfield = 2131492889;
        public static final int addlist_cancel = 2131492891;
        public static final int addlist_icon = 2131492887;
        public static final int addlist_isprotected = 2131492886;
        public static final int addlist_listname = 2131492885;
        public static final int addlist_save = 2131492890;
        public static final int data_copy_message = 2131492892;
        public static final int data_copy_no = 2131492894;
        public static final int data_copy_yes = 2131492893;
        public static final int enter_password_dialog_cancel = 2131492898;
        public static final int enter_password_dialog_error = 2131492895;
        public static final int enter_password_dialog_ok = 2131492897;
        public static final int enter_password_dialog_password = 2131492896;
        public static final int home_about = 2131492959;
        public static final int home_count = 2131492939;
        public static final int home_header = 2131492922;
        public static final int home_icon = 2131492936;
        public static final int home_lock = 2131492938;
        public static final int home_name = 2131492937;
        public static final int home_preferences = 2131492958;
        public static final int home_unlock = 2131492957;
        public static final int icon_picker_dialog = 2131492899;
        public static final int icon_picker_dialog_cancel = 2131492900;
        public static final int itemDetailsView = 2131492902;
        public static final int itemdetails_delete = 2131492960;
        public static final int itemdetails_itemname = 2131492901;
        public static final int itemdetails_modify = 2131492904;
        public static final int itemdetails_next = 2131492905;
        public static final int itemdetails_previous = 2131492903;
        public static final int listDetailsView = 2131492914;
        public static final int listdetails_add = 2131492915;
        public static final int listdetails_exportlist = 2131492963;
        public static final int listdetails_importlist = 2131492961;
        public static final int listdetails_layout = 2131492912;
        public static final int listdetails_listname = 2131492913;
        public static final int listdetails_modifylist = 2131492962;
        public static final int listdetails_sort = 2131492916;
        public static final int listdetails_sort_dialog_cancel = 2131492920;
        public static final int listdetails_sort_dialog_done = 2131492919;
        public static final int listdetails_sort_dialog_sort_asc = 2131492917;
        public static final int listdetails_sort_dialog_sortfiled = 2131492918;
        public static final int main_add = 2131492924;
        public static final int main_layout = 2131492921;
        public static final int main_sort = 2131492925;
        public static final int modify_password_dialog_cancel = 2131492931;
        public static final int modify_password_dialog_error = 2131492926;
        public static final int modify_password_dialog_oldpassword = 2131492927;
        public static final int modify_password_dialog_password = 2131492928;
        public static final int modify_password_dialog_repassword = 2131492929;
        public static final int modify_password_dialog_save = 2131492930;
        public static final int myListView = 2131492923;
        public static final int mylists_sort_dialog_cancel = 2131492935;
        public static final int mylists_sort_dialog_done = 2131492934;
        public static final int mylists_sort_dialog_listname = 2131492933;
        public static final int mylists_sort_dialog_sort_asc = 2131492932;
        public static final int new_password_dialog_cancel = 2131492944;
        public static final int new_password_dialog_error = 2131492940;
        public static final int new_password_dialog_password = 2131492941;
        public static final int new_password_dialog_repassword = 2131492942;
        public static final int new_password_dialog_save = 2131492943;
        public static final int preferences_account = 2131492950;
        public static final int preferences_cga = 2131492951;
        public static final int preferences_cgaet = 2131492952;
        public static final int preferences_hplwl = 2131492947;
        public static final int preferences_header = 2131492945;
        public static final int preferences_ilv = 2131492949;
        public static final int preferences_ipv = 2131492948;
        public static final int preferences_modifypwd = 2131492953;
        public static final int preferences_rsol = 2131492946;
        public static final int upgrade_dialog_buypro = 2131492955;
        public static final int upgrade_dialog_cancel = 2131492956;
        public static final int upgrade_message = 2131492954;
    }

    public static final class layout {
        public static final int about = 2130903040;
        public static final int addfield = 2130903041;
        public static final int addfieldsview = 2130903042;
        public static final int additem = 2130903043;
        public static final int addlist = 2130903044;
        public static final int data_copy_dialog = 2130903045;
        public static final int enter_password_dialog = 2130903046;
        public static final int icon_picker_dialog = 2130903047;
        public static final int itemdetails = 2130903048;
        public static final int itemdetailscheckboxview = 2130903049;
        public static final int itemdetailsratingview = 2130903050;
        public static final int itemdetailsview = 2130903051;
        public static final int listdetails = 2130903052;
        public static final int listdetails_sort_dialog = 2130903053;
        public static final int listdetailscheckboxview = 2130903054;
        public static final int listdetailscheckboxviewright = 2130903055;
        public static final int listdetailstextview = 2130903056;
        public static final int main = 2130903057;
        public static final int modify_password_dialog = 2130903058;
        public static final int mylists_sort_dialog = 2130903059;
        public static final int mylistview = 2130903060;
        public static final int new_password_dialog = 2130903061;
        public static final int preferences = 2130903062;
        public static final int upgrade_dialog = 2130903063;
    }

    public static final class menu {
        public static final int home_menu = 2131427328;
        public static final int itemdetails_menu = 2131427329;
        public static final int listdetails_menu = 2131427330;
    }

    public static final class string {
        public static final int about = 2131296279;
        public static final int account_select = 2131296326;
        public static final int account_select_text = 2131296330;
        public static final int add = 2131296310;
        public static final int addfield = 2131296263;
        public static final int addfield_allowsorting = 2131296287;
        public static final int addfield_protected = 2131296288;
        public static final int additem = 2131296260;
        public static final int addlist = 2131296261;
        public static final int addlist_addfield = 2131296284;
        public static final int app_name = 2131296257;
        public static final int ascending = 2131296319;
        public static final int buypro = 2131296337;
        public static final int buyprotext = 2131296339;
        public static final int cancel = 2131296268;
        public static final int clear = 2131296309;
        public static final int close = 2131296305;
        public static final int cr = 2131296338;
        public static final int dataTypeText = 2131296286;
        public static final int data_copy = 2131296331;
        public static final int data_copy_message = 2131296332;
        public static final int data_copy_no = 2131296334;
        public static final int data_copy_yes = 2131296333;
        public static final int del_conf_title = 2131296273;
        public static final int delete = 2131296308;
        public static final int descending = 2131296320;
        public static final int done = 2131296266;
        public static final int editfield = 2131296264;
        public static final int enterGooglePasswordTitle = 2131296299;
        public static final int enterPasswordTitle = 2131296298;
        public static final int exportlist = 2131296313;
        public static final int fieldNameText = 2131296285;
        public static final int fieldsText = 2131296283;
        public static final int free_package_name = 2131296335;
        public static final int help = 2131296265;
        public static final int hintOldPassword = 2131296302;
        public static final int hintPassword = 2131296292;
        public static final int hintRePassword = 2131296293;
        public static final int iconButton = 2131296282;
        public static final int iconPickerTitle = 2131296300;
        public static final int importlist = 2131296312;
        public static final int invalid_field_name = 2131296323;
        public static final int invalid_list_name = 2131296324;
        public static final int itemdetails = 2131296259;
        public static final int limitreachedtext = 2131296340;
        public static final int listNameText = 2131296280;
        public static final int listcount = 2131296322;
        public static final int listdetails = 2131296258;
        public static final int listname = 2131296321;
        public static final int lock = 2131296275;
        public static final int modify = 2131296307;
        public static final int modifyPasswordTitle = 2131296303;
        public static final int modifylist = 2131296262;
        public static final int more = 2131296277;
        public static final int newPasswordTitle = 2131296289;
        public static final int newlist = 2131296274;
        public static final int next = 2131296306;
        public static final int ok = 2131296269;
        public static final int oldPasswordInvalid = 2131296301;
        public static final int on = 2131296315;
        public static final int options = 2131296271;
        public static final int passwordInvalid = 2131296297;
        public static final int passwordNot6 = 2131296296;
        public static final int passwordNotEqual = 2131296295;
        public static final int passwordNull = 2131296294;
        public static final int preferences = 2131296278;
        public static final int preferences_cga = 2131296329;
        public static final int preferences_hplwl = 2131296328;
        public static final int preferences_rsol = 2131296327;
        public static final int previous = 2131296304;
        public static final int pro_package_name = 2131296336;
        public static final int protectedCheckBoxList = 2131296281;
        public static final int protected_list = 2131296325;
        public static final int rearrange = 2131296314;
        public static final int save = 2131296267;
        public static final int select = 2131296272;
        public static final int sendemail = 2131296341;
        public static final int shareapp = 2131296342;
        public static final int shareappbody = 2131296344;
        public static final int shareappheader = 2131296343;
        public static final int shareduserlabel = 2131296256;
        public static final int sort = 2131296311;
        public static final int sortitem = 2131296318;
        public static final int sortlist = 2131296317;
        public static final int sortlistdetails = 2131296316;
        public static final int toastPasswordSaved = 2131296290;
        public static final int toastPasswordUpdated = 2131296291;
        public static final int unlock = 2131296276;
        public static final int yes = 2131296270;
    }

    public static final class style {
        public static final int divider = 2131361795;
        public static final int textview = 2131361792;
        public static final int textview_blue = 2131361793;
        public static final int titlebar = 2131361794;
    }

    public static final class xml {
        public static final int lists = 2130968576;
    }
}
