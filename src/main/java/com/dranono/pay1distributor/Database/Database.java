/*
 * Keeps the distributor app's local SQLite state in four tables: the logged-in distributor, a
 * cached retailer list with balances, push-token rows and received notifications. Distributor and
 * token data go in through insert methods and come back out through getDistributorDetails and
 * getFCMTokenId, which copy column values into static fields of Constant instead of returning
 * them, so callers read Constant afterwards. Retailers are inserted with blank balances, and
 * updateRetailersData fills those in later by matching on ret_id; the KHATA filter depends on
 * those balances. Notifications carry a status of 'UR' or 'R', and a time text used for
 * newest-first ordering and paging.
 */
package com.dranono.pay1distributor.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.dranono.pay1distributor.Modals.LoginResponse;
import com.dranono.pay1distributor.Modals.ModalRetailerData;
import com.dranono.pay1distributor.Modals.ModalRetailerDetailsServerList;
import com.dranono.pay1distributor.UI.Dashboard.Notification.NotificationsDataSource;
import com.dranono.pay1distributor.Utils.Constant;

import java.util.ArrayList;
import java.util.List;

/**
 * One helper instance owns the schema; every public method opens the database itself, and most of
 * them close it again before returning.
 */
public class Database extends SQLiteOpenHelper {
    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 2;

    // Database Name
    private static final String DATABASE_NAME = "Distributor";
    /**
     * Table names are fixed literals concatenated straight into the SQL strings below.
     */
    String tableDistributor = "distributorDetails";
    String tableRetailerList = "retailerList";
    String tableFCMTokenId = "FCMtokenId";

    //distributor Table Columns names
    String distToken = "token";
    String distUser_id = "user_id";
    String distShopname = "shopname";
    String distMobile = "mobile";
    String distProfile_id = "profile_id";
    String distPassflag = "passflag";
    String distgroup_ids = "group_ids";

    //Retailer Table Columns names
    String retId = "ret_id";
    String retUserId = "ret_user_id";
    String retName = "name";
    String retShopName = "shop_name";
    /**
     * Same column name as distMobile, but it lives in the retailer table, so the two do not clash.
     */
    String retMobile = "mobile";
    String retNeedAttention = "need_attention";
    String retwallet_balance = "wallet_balanc";
    String retkhata_balance = "khata_balance";
    String closing_balance = "closing_balance";
    /**
     * token and membership belong to the retailer table; the distributor table has its own token
     * column through distToken.
     */
    String token = "token";
    String membership = "membership";
    /**
     * Sole column of the FCM token table; the table has no key, so repeated inserts add more rows.
     */
    String FCMTokenId = "FCMTokenId";


    /**
     * The file named by DATABASE_NAME is opened or created lazily, on the first
     * getReadableDatabase or getWritableDatabase call, not here.
     */
    public Database(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every column is TEXT and no table has a primary key, so ids and balances are stored as
        // strings and converted on read or inside SQL.
        String CREATE_TABLE_DIST = "CREATE TABLE " + tableDistributor + "("
                + distToken + " TEXT," + distUser_id + " TEXT," + distShopname
                + " TEXT," + distMobile + " TEXT," + distProfile_id + " TEXT," + distPassflag + " TEXT,"
                + distgroup_ids + " TEXT" + ")";

        // Column order does not matter to the readers below, because every getter looks columns up
        // by name with getColumnIndex.
        String CREATE_TABLE_RETAILER = "CREATE TABLE " + tableRetailerList + "("
                + retId + " TEXT," + retUserId + " TEXT," + retName + " TEXT,"
                + retShopName + " TEXT," + retMobile + " TEXT," + retNeedAttention + " TEXT," + retwallet_balance + " TEXT,"
                + retkhata_balance + " TEXT," + closing_balance + " TEXT," + token + " TEXT," + membership + " TEXT" + ")";

        String CREATE_TABLE_FCMTOKEN = "CREATE TABLE " + tableFCMTokenId + "("
                + FCMTokenId + " TEXT" + ")";

        // tableNotifications and its column names are static final fields declared further down,
        // so they are already set when onCreate runs.
        String CREATE_TABLE_NOTIFICATIONS = "CREATE TABLE " + tableNotifications + "("
                + notificationTitle + " TEXT," + notificationType + " TEXT," + notificationDescription + " TEXT,"
                + notificationStatus + " TEXT,"
                + notificationTime + " TEXT" + ")";

        db.execSQL(CREATE_TABLE_DIST);
        db.execSQL(CREATE_TABLE_RETAILER);
        db.execSQL(CREATE_TABLE_FCMTOKEN);
        db.execSQL(CREATE_TABLE_NOTIFICATIONS);

    }

    /**
     * Only the retailer table is dropped and recreated, so cached retailers are lost and must be
     * inserted again; distributor, token and notification rows survive the version change.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + tableRetailerList);

        // Create tables again
        String CREATE_TABLE_RETAILER = "CREATE TABLE " + tableRetailerList + "("
                + retId + " TEXT," + retUserId + " TEXT," + retName + " TEXT,"
                + retShopName + " TEXT," + retMobile + " TEXT," + retNeedAttention + " TEXT," + retwallet_balance + " TEXT,"
                + retkhata_balance + " TEXT," + closing_balance + " TEXT," + token + " TEXT," + membership + " TEXT" + ")";
        // This definition must stay column-for-column identical to CREATE_TABLE_RETAILER in
        // onCreate, or upgraded and fresh installs would end up with different retailer schemas.
        db.execSQL(CREATE_TABLE_RETAILER);

    }

    /**
     * Returns the new row id from SQLiteDatabase.insert, or -1 if the insert fails. Existing rows
     * are first removed through deleteDistributor, which matches on Constant.UserId, so that
     * delete clears only rows stored under the user id currently held in Constant.
     */
    public long insertDistDetails(LoginResponse loginResponse) {
        if (getDistributorCount() > 0) {
            deleteDistributor();
        }

        // Only the first group id is kept
        if (loginResponse.getGroup_ids().contains(",")) {
            // Example: "12,15,20" splits into three parts and Constant.group_ids becomes "12"; a
            // value with no comma, such as "7", is used whole by the else branch.
            String[] group_ids = loginResponse.getGroup_ids().split(",");
            Constant.group_ids = group_ids[0];

        } else {
            Constant.group_ids = loginResponse.getGroup_ids();
        }

        // The database is opened only after Constant.group_ids has been set, so that side effect
        // remains even if the insert that follows fails.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(distToken, loginResponse.getToken());
        values.put(distUser_id, loginResponse.getUser_id());
        values.put(distShopname, loginResponse.getShopname());
        values.put(distMobile, loginResponse.getMobile());
        values.put(distProfile_id, loginResponse.getProfile_id());
        values.put(distPassflag, loginResponse.getPassflag());
        // The trimmed value from Constant is stored instead of the raw list, so
        // getDistributorDetails later restores only the first id.
        values.put(distgroup_ids, Constant.group_ids);
        // Inserting Row
        long data = db.insert(tableDistributor, null, values);
        db.close(); // Closing database connection
        return data;
    }

    /**
     * Counts rows by selecting all of them and reading the cursor size; it returns 0 for an empty
     * table.
     */
    public int getDistributorCount() {
        String countQuery = "SELECT  * FROM " + tableDistributor;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        return count;

    }


    /**
     * Returns nothing; its result is the side effect on Constant. With several rows each pass
     * overwrites the same fields, so the last row read wins, and with no rows Constant is left
     * unchanged.
     */
    public void getDistributorDetails() {
        String selectQuery = "SELECT  * FROM " + tableDistributor;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // On a fresh cursor, moveToNext moves to the first row, so the do-while visits each row
        // exactly once.
        if (cursor.moveToNext()) {
            do {
                // Loading details into Constant
                Constant.token = cursor.getString(cursor.getColumnIndex(distToken));
                Constant.UserId = cursor.getString(cursor.getColumnIndex(distUser_id));
                Constant.shopname = cursor.getString(cursor.getColumnIndex(distShopname));
                Constant.mobile = cursor.getString(cursor.getColumnIndex(distMobile));
                Constant.profile_id = cursor.getString(cursor.getColumnIndex(distProfile_id));
                Constant.passflag = cursor.getString(cursor.getColumnIndex(distPassflag));
                Constant.group_ids = cursor.getString(cursor.getColumnIndex(distgroup_ids));

            } while (cursor.moveToNext());

        }
        cursor.close();
        db.close();

    }

    /**
     * Deletes only rows whose user_id equals Constant.UserId, bound as a parameter; String.valueOf
     * turns a null UserId into the text "null", which then matches only a row stored with that
     * text. Any exception is caught and discarded, so the caller gets no signal when rows remain.
     */
    public void deleteDistributor() {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            // It's a good practice to use parameter ?, instead of concatenate string
            db.delete(tableDistributor, distUser_id + " = ?",
                    new String[]{String.valueOf(Constant.UserId)});
            db.close(); // Closing database connection

        } catch (Exception e) {
        }
    }

    /**
     * Empties the whole retailer table. Call it before insertRetailer when replacing the list,
     * because insertRetailer only appends rows. Errors are swallowed here too.
     */
    public void deleteAllRetailers() {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL("delete from " + tableRetailerList);
            db.close(); // Closing database connection
        } catch (Exception e) {
        }
    }

    // code to add the new details
    public long insertRetailer(ModalRetailerData modalRetailerList) {

        // One connection serves the whole loop and is closed after it.
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        long dataID = 0;
        // The return value is the id of the last inserted row only: 0 when the list is empty, or
        // -1 if that last insert failed, even when earlier ones succeeded.
        for (int i = 0; i < modalRetailerList.getRetailer_list().size(); i++) {
            // Creating content values
            ContentValues values = new ContentValues();
            // Ids are stored as text through + "", and getRetailerDetails parses them back with
            // Integer.valueOf.
            values.put(retId, modalRetailerList.getRetailer_list().get(i).getRet_id() + "");
            values.put(retUserId, modalRetailerList.getRetailer_list().get(i).getRet_user_id() + "");
            values.put(retName, modalRetailerList.getRetailer_list().get(i).getName());
            values.put(retShopName, modalRetailerList.getRetailer_list().get(i).getShop_name());
            values.put(retMobile, modalRetailerList.getRetailer_list().get(i).getMobile());
            values.put(retNeedAttention, modalRetailerList.getRetailer_list().get(i).getNeed_attention());
            values.put(token, modalRetailerList.getRetailer_list().get(i).getToken());
            values.put(membership, modalRetailerList.getRetailer_list().get(i).getMembership());
            //pass nothing
            values.put(retwallet_balance, "");
            values.put(retkhata_balance, "");
            values.put(closing_balance, "");
            // Inserting Row
            dataID = sqLiteDatabase.insert(tableRetailerList, null, values);
            Log.d("Insertffsdg", "insertRetailer: ");
        }
        sqLiteDatabase.close(); // Closing database connection
        return dataID;

    }

    /**
     * Row count of the cached retailer list, found by a full select; 0 when the table is empty.
     */
    public int getRetailerCount() {
        String countQuery = "SELECT  * FROM " + tableRetailerList;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        return count;

    }


    /**
     * Code to update the balances of the listed retailers
     */
    public void updateRetailersData(ModalRetailerDetailsServerList modalRetailerDetailsServerList) {
        // Each server entry updates only the cached rows with the same ret_id; an entry with no
        // matching row changes nothing, and update is then 0.
        SQLiteDatabase db = this.getWritableDatabase();
        int update = 0;
        // ret_id is concatenated as an unquoted number. Because the column is TEXT, SQLite applies
        // text affinity to the literal, so 42 matches a stored "42".
        for (int i = 0; i < modalRetailerDetailsServerList.getRetailer_list().size(); i++) {
            ContentValues values = new ContentValues();
            values.put(retwallet_balance, modalRetailerDetailsServerList.getRetailer_list().get(i).getWallet_balance());
            values.put(retkhata_balance, modalRetailerDetailsServerList.getRetailer_list().get(i).getKhata_balance());
            // The server's combined balance is kept in the closing_balance column, which the
            // readers map back through setCombined_balance.
            values.put(closing_balance, modalRetailerDetailsServerList.getRetailer_list().get(i).getCombined_balance());
            // updating row

            update = db.update(tableRetailerList, values, retId + "=" + modalRetailerDetailsServerList.getRetailer_list().get(i).getRet_id(), null);
            // update holds only the row count for the current entry; it is overwritten on each
            // pass and never returned.
            System.out.println("updated = " + update);
        }

    }

    /**
     * For getting all data or list of Retailer.
     *
     * @return it returns a list of Retailer.
     */
    public List<ModalRetailerData.RetailerListBean> getRetailerDetails() {
        // Rows come back in table order, since the query has no ORDER BY.
        String selectQuery = "SELECT  * FROM " + tableRetailerList;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        List<ModalRetailerData.RetailerListBean> retailerList = new ArrayList<ModalRetailerData.RetailerListBean>();
        if (cursor.moveToNext()) {
            do {
                // Adding detailsa to list
                ModalRetailerData.RetailerListBean retaaillerBean = new ModalRetailerData.RetailerListBean();
                // Integer.valueOf throws NumberFormatException if a stored id is not numeric text,
                // which aborts the whole read.
                retaaillerBean.setRet_id(Integer.valueOf(cursor.getString(cursor.getColumnIndex(retId))));
                retaaillerBean.setRet_user_id(Integer.valueOf(cursor.getString(cursor.getColumnIndex(retUserId))));
                retaaillerBean.setName(cursor.getString(cursor.getColumnIndex(retName)));
                retaaillerBean.setShop_name(cursor.getString(cursor.getColumnIndex(retShopName)));
                retaaillerBean.setMobile(cursor.getString(cursor.getColumnIndex(retMobile)));
                retaaillerBean.setNeed_attention(cursor.getString(cursor.getColumnIndex(retNeedAttention)));
                // Balances stay strings; before updateRetailersData runs they are empty strings.
                retaaillerBean.setWallet_balance(cursor.getString(cursor.getColumnIndex(retwallet_balance)));
                retaaillerBean.setKhata_balance(cursor.getString(cursor.getColumnIndex(retkhata_balance)));
                retaaillerBean.setCombined_balance(cursor.getString(cursor.getColumnIndex(closing_balance)));
                retaaillerBean.setMembership(cursor.getString(cursor.getColumnIndex(membership)));
                retaaillerBean.setToken(cursor.getString(cursor.getColumnIndex(token)));
                retailerList.add(retaaillerBean);

            } while (cursor.moveToNext());

        }
        cursor.close();
        db.close();
        return retailerList;
    }


    /**
     * Filter List to show the khata or pending details of retailer from the local database.
     *
     * @param type the type of filter.
     * @return it return filered list.
     */
    public List<ModalRetailerData.RetailerListBean> getRetailerKhataPending_NeedAttention(String type) {
        // The default filter keeps rows whose need_attention is non-empty. Rows where it is NULL
        // are also left out, because NULL != '' is not true in SQL.
        String selectQuery = "SELECT  * FROM " + tableRetailerList + " where "
                + retNeedAttention + " != ''";
        // Any type other than exactly "KHATA" (case-sensitive) uses the need-attention filter; a
        // null type throws NullPointerException on this equals call.
        if (type.equals("KHATA")) {
            // CAST to REAL makes "150.50" compare as 150.5, so that row is kept, while "0", "0.00"
            // and the empty string all cast to 0 and are dropped.
            selectQuery = "SELECT  * FROM " + tableRetailerList + " where "
                    + "CAST(" + retkhata_balance + " AS REAL) != 0";
        }
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        List<ModalRetailerData.RetailerListBean> retailerList = new ArrayList<ModalRetailerData.RetailerListBean>();
        if (cursor.moveToNext()) {
            do {

                // Adding detailsa to list
                ModalRetailerData.RetailerListBean retaaillerBean = new ModalRetailerData.RetailerListBean();
                retaaillerBean.setRet_id(Integer.valueOf(cursor.getString(cursor.getColumnIndex(retId))));
                retaaillerBean.setRet_user_id(Integer.valueOf(cursor.getString(cursor.getColumnIndex(retUserId))));
                retaaillerBean.setName(cursor.getString(cursor.getColumnIndex(retName)));
                retaaillerBean.setShop_name(cursor.getString(cursor.getColumnIndex(retShopName)));
                retaaillerBean.setMobile(cursor.getString(cursor.getColumnIndex(retMobile)));
                retaaillerBean.setNeed_attention(cursor.getString(cursor.getColumnIndex(retNeedAttention)));
                retaaillerBean.setWallet_balance(cursor.getString(cursor.getColumnIndex(retwallet_balance)));
                retaaillerBean.setMembership(cursor.getString(cursor.getColumnIndex(membership)));
                retaaillerBean.setToken(cursor.getString(cursor.getColumnIndex(token)));
                retaaillerBean.setKhata_balance(cursor.getString(cursor.getColumnIndex(retkhata_balance)));
                retaaillerBean.setCombined_balance(cursor.getString(cursor.getColumnIndex(closing_balance)));

                retailerList.add(retaaillerBean);


            } while (cursor.moveToNext());

        }
        cursor.close();
        db.close();
        return retailerList;
    }


    /**
     * For getting all need_attention data or list of Retailer.
     *
     * @return it returns a list of Retailer.
     */
    public List<ModalRetailerData.RetailerListBean> getRetailerNeedAttentionDetails() {
        // Same condition as the non-KHATA branch of getRetailerKhataPending_NeedAttention, so both
        // methods return the same rows.
        String selectQuery = "SELECT  * FROM " + tableRetailerList + " where " + retNeedAttention + " !='' ";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        List<ModalRetailerData.RetailerListBean> retailerList = new ArrayList<ModalRetailerData.RetailerListBean>();
        if (cursor.moveToNext()) {
            do {
                // Adding detailsa to list
                ModalRetailerData.RetailerListBean retaaillerBean = new ModalRetailerData.RetailerListBean();
                retaaillerBean.setRet_id(Integer.valueOf(cursor.getString(cursor.getColumnIndex(retId))));
                retaaillerBean.setRet_user_id(Integer.valueOf(cursor.getString(cursor.getColumnIndex(retUserId))));
                retaaillerBean.setName(cursor.getString(cursor.getColumnIndex(retName)));
                retaaillerBean.setShop_name(cursor.getString(cursor.getColumnIndex(retShopName)));
                retaaillerBean.setMobile(cursor.getString(cursor.getColumnIndex(retMobile)));
                retaaillerBean.setNeed_attention(cursor.getString(cursor.getColumnIndex(retNeedAttention)));
                retaaillerBean.setWallet_balance(cursor.getString(cursor.getColumnIndex(retwallet_balance)));
                retaaillerBean.setKhata_balance(cursor.getString(cursor.getColumnIndex(retkhata_balance)));
                retaaillerBean.setCombined_balance(cursor.getString(cursor.getColumnIndex(closing_balance)));
                retaaillerBean.setMembership(cursor.getString(cursor.getColumnIndex(membership)));
                retaaillerBean.setToken(cursor.getString(cursor.getColumnIndex(token)));
                retailerList.add(retaaillerBean);

            } while (cursor.moveToNext());

        }
        cursor.close();
        db.close();
        return retailerList;
    }

    /**
     * Appends a row without clearing old ones; call deleteFCMTokenId first to keep a single token.
     */
    public long insertFCMToken(String FCM_Token) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(FCMTokenId, FCM_Token);
        // Inserting Row
        long data = db.insert(tableFCMTokenId, null, values);
        db.close(); // Closing database connection
        return data;
    }

    /**
     * Like getDistributorDetails, this writes into Constant.FCMToken instead of returning a value;
     * with several rows the last one read is kept, and with none Constant.FCMToken is untouched.
     */
    public void getFCMTokenId() {
        String selectQuery = "SELECT  * FROM " + tableFCMTokenId;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToNext()) {
            do {
                Constant.FCMToken = cursor.getString(cursor.getColumnIndex(FCMTokenId));

            } while (cursor.moveToNext());

        }
        cursor.close();
        db.close();
    }

    public void deleteFCMTokenId() {

        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL("delete from " + tableFCMTokenId);
            db.close(); // Closing database connection
        } catch (Exception e) {
        }
    }

    private static final String tableNotifications = "Notifications";
    /**
     * These column names are public, so code outside this class can refer to them.
     */
    public static final String notificationTitle = "title";
    public static final String notificationType = "type";
    public static final String notificationDescription = "description";
    public static final String notificationStatus = "status";
    public static final String notificationTime = "time";

    /**
     * status is stored as given, but the count and mark-read methods recognise only 'UR' and 'R';
     * time is TEXT and is the only value used for sorting.
     */
    public long insertNotification(String title, String type, String description, String status, String time) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(notificationTitle, title);
        values.put(notificationType, type);
        values.put(notificationDescription, description);
        values.put(notificationStatus, status);
        values.put(notificationTime, time);
        // Inserting Row
        long data = db.insert(tableNotifications, null, values);
        db.close(); // Closing database connection
        return data;
    }

    /**
     * Returns every notification in table order; getPaginatedNotifications is the sorted, paged
     * variant.
     */
    public ArrayList<NotificationsDataSource> getNotificationList() {
        ArrayList<NotificationsDataSource> notificationsDataSources = new ArrayList<>();
        String selectQuery = "SELECT  * FROM " + tableNotifications;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToNext()) {
            do {
                NotificationsDataSource notificationSource = new NotificationsDataSource();
                notificationSource.set_title(cursor.getString(cursor.getColumnIndex(notificationTitle)));
                notificationSource.set_type(cursor.getString(cursor.getColumnIndex(notificationType)));
                notificationSource.set_description(cursor.getString(cursor.getColumnIndex(notificationDescription)));
                notificationSource.set_status(cursor.getString(cursor.getColumnIndex(notificationStatus)));
                notificationSource.set_time(cursor.getString(cursor.getColumnIndex(notificationTime)));
                notificationsDataSources.add(notificationSource);
            } while (cursor.moveToNext());

        }
        cursor.close();
        db.close();
        return notificationsDataSources;
    }

    /**
     * Counts rows whose status is exactly 'UR'; any other value, including 'R' or NULL, counts as
     * not unread.
     */
    public int getUnReadNotificationCount() {
        String countQuery = "SELECT  * FROM " + tableNotifications + " where " + notificationStatus + " = 'UR' ";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        System.out.println("Unread notification count :" + count);
        return count;
    }


    /**
     * Marks every unread row as read in one UPDATE, so a following getUnReadNotificationCount
     * returns 0.
     */
    public void setNotificationToRead() {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(notificationStatus, "R");
        db.update(tableNotifications, values, notificationStatus + "='UR'", null);
    }


    /**
     * page is 1-based: page 1 gives offset 0, and page 0 or lower would produce a negative offset.
     */
    public ArrayList<NotificationsDataSource> getPaginatedNotifications(int page, int pageSize) {

        ArrayList<NotificationsDataSource> notificationsDataSources = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        // For page 3 and pageSize 10 the limit string is "20,10", which SQLite reads as skip 20
        // rows and return up to 10. Sorting on the TEXT time column is lexical, so it matches
        // chronological order only when the time strings sort that way.
        Cursor cursor = db.query(false, tableNotifications, null, null, null, null, null, notificationTime + " DESC ", ((page - 1) * pageSize) + "," + pageSize);

        if (cursor.moveToNext()) {
            do {
                NotificationsDataSource notificationSource = new NotificationsDataSource();
                notificationSource.set_title(cursor.getString(cursor.getColumnIndex(notificationTitle)));
                notificationSource.set_type(cursor.getString(cursor.getColumnIndex(notificationType)));
                notificationSource.set_description(cursor.getString(cursor.getColumnIndex(notificationDescription)));
                notificationSource.set_status(cursor.getString(cursor.getColumnIndex(notificationStatus)));
                notificationSource.set_time(cursor.getString(cursor.getColumnIndex(notificationTime)));
                notificationsDataSources.add(notificationSource);
            } while (cursor.moveToNext());

        }
        cursor.close();
        db.close();
        return notificationsDataSources;
    }

    /**
     * Picks the row with the greatest time text, using DESC with limit "1". On an empty table
     * moveToFirst returns false, and the getString calls that follow throw.
     */
    public NotificationsDataSource getLastNotification() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.query(false, tableNotifications, null, null, null, null, null, notificationTime + " DESC ", "1");

        NotificationsDataSource lastNotification = new NotificationsDataSource();
        cursor.moveToFirst();
        lastNotification.set_title(cursor.getString(cursor.getColumnIndex(notificationTitle)));
        lastNotification.set_type(cursor.getString(cursor.getColumnIndex(notificationType)));
        lastNotification.set_description(cursor.getString(cursor.getColumnIndex(notificationDescription)));
        lastNotification.set_status(cursor.getString(cursor.getColumnIndex(notificationStatus)));
        lastNotification.set_time(cursor.getString(cursor.getColumnIndex(notificationTime)));

        cursor.close();
        db.close();
        return lastNotification;
    }

}
