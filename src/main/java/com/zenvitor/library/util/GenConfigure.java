/*
 * Keeps per-install settings and session values as key-value pairs in the app's default
 * SharedPreferences. It does this through static get/set pairs, and each pair binds one fixed key
 * to one value type. Every method first fetches the default preferences for the given Context.
 * Getters read with a fallback default, and setters open an Editor, put their values and call
 * commit(), which writes to disk on the calling thread before it returns. The shared store is the
 * only state, so a getter sees whatever any setter in the process last committed under the same
 * key. The badge and per-user head-image accessors build their keys from the stored user id, so
 * setUserId must run before them for their entries to belong to the right user.
 */
package com.zenvitor.library.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;
import android.preference.PreferenceManager;

import com.evdeto.lesson.BlackgroundUtils;

/**
 * Static-only holder with no fields; all data lives in the preferences store. Each key is written
 * with one type. SharedPreferences throws ClassCastException when a key that holds an int or
 * boolean is read with getString, or the other way round. So the type a pair uses must not change
 * for keys already on devices, and the generic string methods at the end must not touch typed
 * keys.
 */
public class GenConfigure
{

    /**
     * Stores the account string under "account". commit() blocks until the write finishes and
     * returns a success flag, which is discarded here. Passing null makes Editor.putString remove
     * the key, after which getAccount returns "".
     */
    public static void setAccount(Context mct, String account)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        SharedPreferences.Editor editor = sharepre.edit();
        editor.putString("account", account);
        editor.commit();
    }

    /**
     * Returns "" when no account has been committed, so callers cannot tell a never-set account
     * from one set to the empty string.
     */
    public static String getAccount(Context mct)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        return sharepre.getString("account", "");
    }

    /**
     * Saves the role as an int under "RoleId". getUserRole reads the same key with getInt, so
     * nothing may write this key as a String.
     */
    public static void setUserRole(Context mct, int role)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        SharedPreferences.Editor editor = sharepre.edit();
        editor.putInt("RoleId", role);
        editor.commit();
    }

    /**
     * Falls back to 0 before any role is stored. That value comes back for both a fresh install
     * and a stored 0.
     */
    public static int getUserRole(Context mct)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        return sharepre.getInt("RoleId", 0);
    }

    /**
     * Writes the user id that also goes into the keys of the per-user accessors: the
     * "userheadimage@" url and the KeyBadge and ApiKeyBadge flags. Changing it points those
     * accessors at another user's keys and leaves the old entries in place.
     */
    public static void setUserId(Context mct, String userId)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        SharedPreferences.Editor editor = sharepre.edit();
        editor.putString("UserId", userId);
        editor.commit();
    }

    /**
     * Returns "" until an id is stored. Per-user keys built from that empty value still work, but
     * every session without an id shares them, e.g. "KeyBadge@2".
     */
    public static String getUserId(Context mct)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        return sharepre.getString("UserId", "");
    }

    /**
     * Reads the value setPassword stored under "UserPassword", or "" if none was stored.
     */
    public static String getPassword(Context mct)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        return sharepre.getString("UserPassword", "");
    }

    /**
     * Stores the given string unchanged under "UserPassword" with a synchronous commit. It is kept
     * apart from "ChatPassword", which has its own pair below.
     */
    public static void setPassword(Context mct, String password)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        final Editor editor = sharepre.edit();
        editor.putString("UserPassword", password);
        editor.commit();
    }

    /**
     * Saves the phone string under "KeyChange2CardPhone". The key differs from the method name, so
     * any access through readSharedPreferencesString or writeSharedPreferences must use the key
     * literal.
     */
    public static void setChange2CardPhone(Context mct, String phone)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        final Editor editor = sharepre.edit();
        editor.putString("KeyChange2CardPhone", phone);
        editor.commit();
    }

    /**
     * Returns "" when nothing was saved under "KeyChange2CardPhone".
     */
    public static String getChange2CardPhone(Context mct)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        return sharepre.getString("KeyChange2CardPhone", "");
    }

    /**
     * ChatId and ChatPassword are separate keys committed by separate calls. Storing both takes
     * two disk writes, and a reader between them sees the new id with the old password.
     */
    public static void setChatId(Context mct, String chatId)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        final Editor editor = sharepre.edit();
        editor.putString("ChatId", chatId);
        editor.commit();
    }

    /**
     * Reads "ChatId" and defaults to "". No value is checked or trimmed.
     */
    public static String getChatId(Context mct)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        return sharepre.getString("ChatId", "");
    }

    /**
     * Reads "ChatPassword" and defaults to "". It is independent of "UserPassword".
     */
    public static String getChatPassword(Context mct)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        return sharepre.getString("ChatPassword", "");
    }

    /**
     * Commits the chat password on its own; see setChatId for the ordering between the two keys.
     */
    public static void setChatPassword(Context mct, String chatpassword)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        final Editor editor = sharepre.edit();
        editor.putString("ChatPassword", chatpassword);
        editor.commit();
    }

    /**
     * Stores the login flag as a boolean under "UserIsLogin". The anonymity flag further down uses
     * a different key, even though its parameter has the same name.
     */
    public static void setIsLogined(Context mct, boolean isLogined)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        final Editor editor = sharepre.edit();
        editor.putBoolean("UserIsLogin", isLogined);
        editor.commit();
    }

    /**
     * Defaults to false, so a fresh install or cleared app data reads as logged out.
     */
    public static boolean getIsLogined(Context mct)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        return sharepre.getBoolean("UserIsLogin", false);
    }

    /**
     * Writes the boolean under "NoteShare" with its own commit.
     */
    public static void setNoteShare(Context mct, boolean share)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        final Editor editor = sharepre.edit();
        editor.putBoolean("NoteShare", share);
        editor.commit();
    }

    /**
     * Defaults to true, unlike the login flag. With no stored value it reports sharing as on until
     * setNoteShare(mct, false) is committed.
     */
    public static boolean isNoteShare(Context mct)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        return sharepre.getBoolean("NoteShare", true);
    }

    /**
     * Writes the token under the key "tmp..tmp..", which does not follow the method name.
     * getDeviceToken uses the same literal, and both must change together.
     */
    public static void setDeviceToken(Context mct, String token)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        final Editor editor = sharepre.edit();
        editor.putString("tmp..tmp..", token);
        editor.commit();
    }

    /**
     * Reads the "tmp..tmp.." key and returns "" when no token has been stored.
     */
    public static String getDeviceToken(Context mct)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        return sharepre.getString("tmp..tmp..", "");
    }

    /**
     * Stores this push user id under its own key, separate from the second push id pair below.
     * Each pair reads back only what its own setter wrote.
     */
    public static void setBaiduPushUserId(Context mct, String userid)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        final Editor editor = sharepre.edit();
        editor.putString("BaiduPushUserId", userid);
        editor.commit();
    }

    /**
     * Returns "" until the matching setter has run.
     */
    public static String getBaiduPushUserId(Context mct)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        return sharepre.getString("BaiduPushUserId", "");
    }

    /**
     * The key literal here is shorter than the method name. Code that reaches the value by key
     * must copy the literal exactly, not rebuild it from the method name.
     */
    public static void setXiaomiPushUserId(Context mct, String userid)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        final Editor editor = sharepre.edit();
        editor.putString("XiaoPushUserId", userid);
        editor.commit();
    }

    /**
     * Reads the same literal key as its setter and defaults to "".
     */
    public static String getXiaomiPushUserId(Context mct)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        return sharepre.getString("XiaoPushUserId", "");
    }

    /**
     * Defaults to true, so the startup UI counts as not yet shown until the setter commits false.
     * The key is "startup_show" plus a suffix, and a different suffix would be a new key whose
     * default is true again.
     */
    public static boolean isStartupUIShow(Context mct)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        return sharepre.getBoolean("startup_show4.9.0", true);
    }

    /**
     * Commits the flag under the same suffixed key that isStartupUIShow reads.
     */
    public static void setStartupUIShow(Context mct, boolean show)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        final Editor editor = sharepre.edit();
        editor.putBoolean("startup_show4.9.0", show);
        editor.commit();
    }

    /**
     * Stores the located city id under "LocationCityId". Its getter, getLocationCtid, sits further
     * down and reads this key with a "" default. The key is separate from "SelectedCityId".
     */
    public static void setLocationCtid(Context mct, String ctid)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        final Editor editor = sharepre.edit();
        editor.putString("LocationCityId", ctid);
        editor.commit();
    }

    /**
     * Reads "HeadImgUrl", one key for the whole device, unlike getUserHeadImageUrl, whose key
     * includes the user id.
     */
    public static String getHeadImageUrl(Context mct)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        return sharepre.getString("HeadImgUrl", "");
    }

    /**
     * Overwrites the device-wide head image url and leaves the per-user "userheadimage@" entries
     * alone.
     */
    public static void setHeadImageUrl(Context mct, String imageurl)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        final Editor editor = sharepre.edit();
        editor.putString("HeadImgUrl", imageurl);
        editor.commit();
    }

    /**
     * With nothing saved, returns the literal "clid_-1". The PC and handout position getters use
     * the same literal as their default.
     */
    public static String getBlackImagePosistion(Context mct)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        return sharepre.getString("BlackImagePosistion", "clid_-1");
    }

    /**
     * Commits the position string unchanged. Nothing here checks its format, so a getter returns
     * whatever a caller last stored.
     */
    public static void setBlackImagePosistion(Context mct, String posStr)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        final Editor editor = sharepre.edit();
        editor.putString("BlackImagePosistion", posStr);
        editor.commit();
    }

    /**
     * Same pattern and default as the image position, under "BlackPCPosistion".
     */
    public static String getBlackPCPosistion(Context mct)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        return sharepre.getString("BlackPCPosistion", "clid_-1");
    }

    /**
     * Writes "BlackPCPosistion". The key's spelling must stay exactly as written, or values
     * already stored would no longer be found.
     */
    public static void setBlackPCPosistion(Context mct, String posStr)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        final Editor editor = sharepre.edit();
        editor.putString("BlackPCPosistion", posStr);
        editor.commit();
    }

    /**
     * Its default, "clid@0", has a different separator and number from the "clid_-1" default of
     * the other three position getters. A caller handling all four cannot rely on one default
     * shape.
     */
    public static String getBlackSubjectPosistion(Context mct)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        return sharepre.getString("BlackSubjectPosistion", "clid@0");
    }

    /**
     * Writes "BlackSubjectPosistion", the key getBlackSubjectPosistion reads.
     */
    public static void setBlackSubjectPosistion(Context mct, String posStr)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        final Editor editor = sharepre.edit();
        editor.putString("BlackSubjectPosistion", posStr);
        editor.commit();
    }

    /**
     * Uses the same "clid_-1" default as the image and PC positions.
     */
    public static String getBlackHandoutPosistion(Context mct)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        return sharepre.getString("BlackHandoutPosistion", "clid_-1");
    }

    /**
     * Writes "BlackHandoutPosistion" with a single commit.
     */
    public static void setBlackHandoutPosistion(Context mct, String posStr)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        final Editor editor = sharepre.edit();
        editor.putString("BlackHandoutPosistion", posStr);
        editor.commit();
    }

    /**
     * With no stored size, returns the constant BlackgroundUtils.PenSizeDefault from another
     * class. Editing that constant changes the size seen by every install that never saved one,
     * while saved sizes stay as they are.
     */
    public static int getBlackPenSize(Context mct)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        return sharepre.getInt("KeyPenSize", BlackgroundUtils.PenSizeDefault);
    }

    /**
     * Stored as an int under "KeyPenSize". No range is enforced here, so zero or negative sizes
     * are kept as given.
     */
    public static void setBlackPenSize(Context mct, int size)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        final Editor editor = sharepre.edit();
        editor.putInt("KeyPenSize", size);
        editor.commit();
    }

    /**
     * Defaults to index 0 when no color has been chosen.
     */
    public static int getPenColorPosition(Context mct)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        return sharepre.getInt("KeyPenColorPosition", 0);
    }

    /**
     * Writes the index under "KeyPenColorPosition" without a bounds check. A caller that uses the
     * result to index a color list must keep stored values inside that list.
     */
    public static void setPenColorPosition(Context mct, int value)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        final Editor editor = sharepre.edit();
        editor.putInt("KeyPenColorPosition", value);
        editor.commit();
    }

    /**
     * Reads the id written by setLocationCtid, "" by default.
     */
    public static String getLocationCtid(Context mct)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        return sharepre.getString("LocationCityId", "");
    }

    /**
     * Stores the chosen city id exactly as given, "0" included. The replacement of "0" happens
     * when the value is read, not here.
     */
    public static void setSelectedCityId(Context mct, String cityId)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        final Editor editor = sharepre.edit();
        editor.putString("SelectedCityId", cityId);
        editor.commit();
    }

    /**
     * Both a missing key and a stored "0" come back as "9". For example, after
     * setSelectedCityId(mct, "0") this returns "9", and after setSelectedCityId(mct, "12") it
     * returns "12".
     */
    public static String getSelectedCityId(Context mct)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        String ctid = sharepre.getString("SelectedCityId", "9");
        // The match is exact: "" or "00" does not equal "0" and is returned unchanged.
        if ("0".equals(ctid))
        {
            ctid = "9";
        }
        return ctid;
    }

    /**
     * Reads the integer under "CityRv", 0 if never stored.
     */
    public static int getCityRv(Context mct)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        return sharepre.getInt("CityRv", 0);
    }

    /**
     * Writes "CityRv" as an int, the type getCityRv expects.
     */
    public static void setCityRv(Context mct, int rv)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        final Editor editor = sharepre.edit();
        editor.putInt("CityRv", rv);
        editor.commit();
    }

    /**
     * Falls back to a fixed city-name literal when no name is stored. This default is not derived
     * from the selected city id, so name and id can disagree when only one setter has been called.
     */
    public static String getSelectedCityName(Context mct)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        return sharepre.getString("SelectedCityName", "上海市");
    }

    /**
     * Commits only the name. setSelectedCityId is a separate commit, so both must be called to
     * keep id and name in step.
     */
    public static void setSelectedCityName(Context mct, String cityName)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        final Editor editor = sharepre.edit();
        editor.putString("SelectedCityName", cityName);
        editor.commit();
    }

    /**
     * Returns the string stored under "regionProvince", "" when absent. Nothing here parses it.
     */
    public static String getRegionProvince(Context mct)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        return sharepre.getString("regionProvince", "");
    }

    /**
     * Stores the whole string under "regionProvince" in one commit, without parsing or checking
     * it.
     */
    public static void setRegionProvince(Context mct, String json)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        final Editor editor = sharepre.edit();
        editor.putString("regionProvince", json);
        editor.commit();
    }

    /**
     * The key is "userheadimage@" plus the current user id. For example, id "42" reads
     * "userheadimage@42", and with no user id it reads "userheadimage@".
     */
    public static String getUserHeadImageUrl(Context mct)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        return sharepre.getString("userheadimage@" + getUserId(mct), "");
    }

    /**
     * A null url leaves the stored value untouched instead of removing it, so clearing needs an
     * empty string. The key uses the user id current at the time of the call.
     */
    public static void setUserHeadImageUrl(Context mct, String url)
    {
        // Without this guard, putString(key, null) would delete the per-user entry.
        if (url != null)
        {
            final SharedPreferences sharepre = PreferenceManager
                    .getDefaultSharedPreferences(mct);
            final Editor editor = sharepre.edit();
            editor.putString("userheadimage@" + getUserId(mct), url);
            editor.commit();
        }
    }

    /**
     * Stores the date string under "Server_date" as given, with no parsing.
     */
    public static void setServerDate(Context mct, String date)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        final Editor editor = sharepre.edit();
        editor.putString("Server_date", date);
        editor.commit();
    }

    /**
     * Returns "" when no server date has been saved.
     */
    public static String getServerDate(Context mct)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        return sharepre.getString("Server_date", "");
    }

    /**
     * Converts the text with DataConverter.parseInt and stores an int under "TcOffset".
     * getTcOffset reads it with getInt, so this key must never be written as a String, e.g.
     * through writeSharedPreferences.
     */
    public static void setTcOffset(Context mct, String offset)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        final Editor editor = sharepre.edit();
        editor.putInt("TcOffset", DataConverter.parseInt(offset));
        editor.commit();
    }

    /**
     * Returns 10 when nothing is stored, not 0, so an unset offset and a stored 0 differ.
     */
    public static int getTcOffset(Context mct)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        return sharepre.getInt("TcOffset", 10);
    }

    /**
     * Stores the string under "Daxing" with its own commit.
     */
    public static void setDaxing(Context mct, String daxing)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        final Editor editor = sharepre.edit();
        editor.putString("Daxing", daxing);
        editor.commit();
    }

    /**
     * Returns "" when "Daxing" has never been written.
     */
    public static String getDaxing(Context mct)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        return sharepre.getString("Daxing", "");
    }

    /**
     * Stores the share message under "sharemessage"; the text is not checked.
     */
    public static void setShareMessage(Context mct, String sms)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        final Editor editor = sharepre.edit();
        editor.putString("sharemessage", sms);
        editor.commit();
    }

    /**
     * Returns "" when no share message is stored.
     */
    public static String getShareMessage(Context mct)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        return sharepre.getString("sharemessage", "");
    }

    /**
     * Puts all three values into one Editor and commits once. They are written together, so a
     * reader never sees a start day from one call paired with an end day or url from another.
     */
    public static void setFestivalFlashInfo(Context mct, String startday, String endday, String url)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        final Editor editor = sharepre.edit();
        editor.putString("flash_start", startday);
        editor.putString("flash_end", endday);
        editor.putString("flash_url", url);
        editor.commit();
    }

    /**
     * Returns -1 when no version is stored, so any stored version of 0 or more differs from "never
     * set".
     */
    public static int getFestivalFlashVersion(Context mct)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        return sharepre.getInt("flash_version", -1);
    }

    /**
     * The version is a separate key and commit from the start day, end day and url written by
     * setFestivalFlashInfo.
     */
    public static void setFestivalFlashVersion(Context mct, int version)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        final Editor editor = sharepre.edit();
        editor.putInt("flash_version", version);
        editor.commit();
    }

    /**
     * Defaults to 100 when no count is stored.
     */
    public static int getFestivalFlashShowNums(Context mct)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        return sharepre.getInt("flash_shownums", 100);
    }

    /**
     * Stores the count as an int. Nothing in this class decrements it, so any countdown is the
     * caller's read-modify-write.
     */
    public static void setFestivalFlashShowNums(Context mct, int showNums)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        final Editor editor = sharepre.edit();
        editor.putInt("flash_shownums", showNums);
        editor.commit();
    }

    /**
     * Reads "flash_start", one of the three keys written together by setFestivalFlashInfo, and
     * defaults to "".
     */
    public static String getFestivalFlashStartday(Context mct)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        return sharepre.getString("flash_start", "");
    }

    /**
     * Reads "flash_end" with a "" default, written in the same commit as the start day.
     */
    public static String getFestivalFlashEndDay(Context mct)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        return sharepre.getString("flash_end", "");
    }

    /**
     * Reads "flash_url" with a "" default, from the same combined commit.
     */
    public static String getFestivalFlashImgUrl(Context mct)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        return sharepre.getString("flash_url", "");
    }

    /**
     * Defaults to true, so notifications count as enabled until the setter stores false.
     */
    public static boolean getIsNotificationReceivable(Context mct)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        return sharepre.getBoolean("PrefNotification", true);
    }

    /**
     * Writes the same "PrefNotification" key the getter reads.
     */
    public static void setNotificationEnable(Context mct, boolean enable)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        final Editor editor = sharepre.edit();
        editor.putBoolean("PrefNotification", enable);
        editor.commit();
    }

    /**
     * Returns "" when no nickname has been stored.
     */
    public static String getUserNickName(Context mct)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        return sharepre.getString("usernickname", "");
    }

    /**
     * Stores the nickname under "usernickname" with its own commit.
     */
    public static void setUserNickName(Context mct, String name)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        final Editor editor = sharepre.edit();
        editor.putString("usernickname", name);
        editor.commit();
    }

    /**
     * The auto-update flag uses a suffixed key; see isStartupUIShow for how the suffix makes it a
     * distinct key.
     */
    public static void setAutoUpdate(Context mct, boolean update)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        final Editor editor = sharepre.edit();
        editor.putBoolean("PrefAutoUpdate4.9.0", update);
        editor.commit();
    }

    /**
     * Defaults to true, so auto update counts as on until false is committed.
     */
    public static boolean getAutoUpdate(Context mct)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        return sharepre.getBoolean("PrefAutoUpdate4.9.0", true);
    }

    /**
     * The first-show tip flags from here through getIsTutorListTipsFirstShow all default to true.
     * Each tip counts as unseen until its setter commits false.
     */
    public static boolean getIsParentExpTipsFirstShow(Context mct)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        return sharepre.getBoolean("ParentExpTips", true);
    }

    /**
     * Each tip setter writes only its own key, so marking one tip seen leaves the others at their
     * default.
     */
    public static void setParentExpTipsFirstShow(Context mct, boolean enable)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        final Editor editor = sharepre.edit();
        editor.putBoolean("ParentExpTips", enable);
        editor.commit();
    }

    /**
     * Reads "ScholarshipTips", true by default.
     */
    public static boolean getIsScholarshipTipsFirstShow(Context mct)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        return sharepre.getBoolean("ScholarshipTips", true);
    }

    /**
     * Writes "ScholarshipTips"; no other tip flag is touched.
     */
    public static void setScholarshipTipsFirstShow(Context mct, boolean enable)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        final Editor editor = sharepre.edit();
        editor.putBoolean("ScholarshipTips", enable);
        editor.commit();
    }

    /**
     * Reads "TutorialTips", true by default.
     */
    public static boolean getIsTutorialTipsFirstShow(Context mct)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        return sharepre.getBoolean("TutorialTips", true);
    }

    /**
     * Writes "TutorialTips" with one commit.
     */
    public static void setTutorialTipsFirstShow(Context mct, boolean enable)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        final Editor editor = sharepre.edit();
        editor.putBoolean("TutorialTips", enable);
        editor.commit();
    }

    /**
     * Reads "PrePaperTips", true by default.
     */
    public static boolean getIsPrePaperFirstShow(Context mct)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        return sharepre.getBoolean("PrePaperTips", true);
    }

    /**
     * Writes "PrePaperTips" with one commit.
     */
    public static void setPrePaperFirstShow(Context mct, boolean enable)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        final Editor editor = sharepre.edit();
        editor.putBoolean("PrePaperTips", enable);
        editor.commit();
    }

    /**
     * Reads "RankDetailTips", true by default.
     */
    public static boolean getIsRankDetailFirstShow(Context mct)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        return sharepre.getBoolean("RankDetailTips", true);
    }

    /**
     * Writes "RankDetailTips" with one commit.
     */
    public static void setRankDetailFirstShow(Context mct, boolean enable)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        final Editor editor = sharepre.edit();
        editor.putBoolean("RankDetailTips", enable);
        editor.commit();
    }

    /**
     * Reads "TutorListTips", true by default.
     */
    public static boolean getIsTutorListTipsFirstShow(Context mct)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        return sharepre.getBoolean("TutorListTips", true);
    }

    /**
     * The method name has a doubled "s", but it writes the same "TutorListTips" key the getter
     * reads.
     */
    public static void setTutorListTipssFirstShow(Context mct, boolean enable)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        final Editor editor = sharepre.edit();
        editor.putBoolean("TutorListTips", enable);
        editor.commit();
    }

    /**
     * Returns the stored string, or "" if none. It is a single string, so any list inside it is
     * encoded by the caller.
     */
    public static String getCloseSchoolSsids(Context mct)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        return sharepre.getString("KeyClosedSsids", "");
    }

    /**
     * Overwrites the whole value. Adding one entry means reading, editing and writing it back, and
     * that sequence is not atomic when two threads do it at once.
     */
    public static void setCloseSchoolSsids(Context mct, String ssids)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        final Editor editor = sharepre.edit();
        editor.putString("KeyClosedSsids", ssids);
        editor.commit();
    }

    /**
     * Each TeacherIndex value below has its own key, so saving a selection across grid, coids,
     * names and level takes several separate commits.
     */
    public static String getTeacherIndexGrid(Context mct)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        return sharepre.getString("TeacherIndexGrid", "");
    }

    /**
     * Writes "TeacherIndexGrid" only; the grid name is a separate pair.
     */
    public static void setTeacherIndexGrid(Context mct, String grid)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        final Editor editor = sharepre.edit();
        editor.putString("TeacherIndexGrid", grid);
        editor.commit();
    }

    /**
     * The method name is singular, but the key is "TeacherIndexCoids", the same literal its setter
     * writes.
     */
    public static String getTeacherIndexCoid(Context mct)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        return sharepre.getString("TeacherIndexCoids", "");
    }

    /**
     * Stores the coids string whole under "TeacherIndexCoids".
     */
    public static void setTeacherIndexCoid(Context mct, String coids)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        final Editor editor = sharepre.edit();
        editor.putString("TeacherIndexCoids", coids);
        editor.commit();
    }

    /**
     * Reads "TeacherIndexGridName", "" by default.
     */
    public static String getTeacherIndexGridName(Context mct)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        return sharepre.getString("TeacherIndexGridName", "");
    }

    /**
     * Writes the grid name on its own commit, apart from the grid id.
     */
    public static void setTeacherIndexGridName(Context mct, String gridName)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        final Editor editor = sharepre.edit();
        editor.putString("TeacherIndexGridName", gridName);
        editor.commit();
    }

    /**
     * Reads the key "TeacherIndexSort", not a key named after "Lvid". The setter below writes the
     * same literal.
     */
    public static String getTeacherIndexLvid(Context mct)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        return sharepre.getString("TeacherIndexSort", "");
    }

    /**
     * Writes the level id under "TeacherIndexSort".
     */
    public static void setTeacherIndexLvid(Context mct, String levelId)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        final Editor editor = sharepre.edit();
        editor.putString("TeacherIndexSort", levelId);
        editor.commit();
    }

    /**
     * Reads "TeacherIndexLevelName"; it is independent of the level id stored under
     * "TeacherIndexSort".
     */
    public static String getTeacherIndexLevelName(Context mct)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        return sharepre.getString("TeacherIndexLevelName", "");
    }

    /**
     * Writes the level name with its own commit.
     */
    public static void setTeacherIndexLevelName(Context mct, String levelName)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        final Editor editor = sharepre.edit();
        editor.putString("TeacherIndexLevelName", levelName);
        editor.commit();
    }

    /**
     * Reads "TeacherIndexGradeName", "" by default.
     */
    public static String getTeacherIndexGradeName(Context mct)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        return sharepre.getString("TeacherIndexGradeName", "");
    }

    /**
     * Writes "TeacherIndexGradeName"; this is a separate key from "TeacherIndexGridName".
     */
    public static void setTeacherIndexGradeName(Context mct, String gradeName)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        final Editor editor = sharepre.edit();
        editor.putString("TeacherIndexGradeName", gradeName);
        editor.commit();
    }

    /**
     * Reads "TeacherIndexSubjectName", "" by default.
     */
    public static String getTeacherIndexSubjectName(Context mct)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        return sharepre.getString("TeacherIndexSubjectName", "");
    }

    /**
     * Writes "TeacherIndexSubjectName" with its own commit.
     */
    public static void setTeacherIndexSubjectName(Context mct, String sbjectName)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        final Editor editor = sharepre.edit();
        editor.putString("TeacherIndexSubjectName", sbjectName);
        editor.commit();
    }

    /**
     * The TutorShipIndex trio mirrors the teacher-index grid, coids and grid name with keys of its
     * own. The two sets never overwrite each other.
     */
    public static String getTutorShipIndexGrid(Context mct)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        return sharepre.getString("TutorShipIndexGrid", "");
    }

    /**
     * Writes "TutorShipIndexGrid" with its own commit.
     */
    public static void setTutorShipIndexGrid(Context mct, String grid)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        final Editor editor = sharepre.edit();
        editor.putString("TutorShipIndexGrid", grid);
        editor.commit();
    }

    /**
     * Reads "TutorShipIndexCoids", "" by default.
     */
    public static String getTutorShipIndexCoids(Context mct)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        return sharepre.getString("TutorShipIndexCoids", "");
    }

    /**
     * Writes "TutorShipIndexCoids" unchanged.
     */
    public static void setTutorShipIndexCoids(Context mct, String coids)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        final Editor editor = sharepre.edit();
        editor.putString("TutorShipIndexCoids", coids);
        editor.commit();
    }

    /**
     * Reads "TutorShipIndexGridName", "" by default.
     */
    public static String getTutorShipIndexGridName(Context mct)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        return sharepre.getString("TutorShipIndexGridName", "");
    }

    /**
     * Writes "TutorShipIndexGridName" on its own commit.
     */
    public static void setTutorShipIndexGridName(Context mct, String gridName)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        final Editor editor = sharepre.edit();
        editor.putString("TutorShipIndexGridName", gridName);
        editor.commit();
    }

    /**
     * QuestionCoid and QuestionCoidName are committed separately, so both setters are needed to
     * keep them matched.
     */
    public static String getQuestionCoid(Context mct)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        return sharepre.getString("QuestionCoid", "");
    }

    /**
     * Writes "QuestionCoid" alone.
     */
    public static void setQuestionCoid(Context mct, String coid)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        final Editor editor = sharepre.edit();
        editor.putString("QuestionCoid", coid);
        editor.commit();
    }

    /**
     * Reads "QuestionCoidName", "" by default.
     */
    public static String getQuestionCoidName(Context mct)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        return sharepre.getString("QuestionCoidName", "");
    }

    /**
     * Writes "QuestionCoidName" alone.
     */
    public static void setQuestionCoidName(Context mct, String coidName)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        final Editor editor = sharepre.edit();
        editor.putString("QuestionCoidName", coidName);
        editor.commit();
    }

    /**
     * The parameter is named isLogined, but the value goes to "AnonymityCommit", a key separate
     * from "UserIsLogin".
     */
    public static void setIsAnonymityCommit(Context mct, boolean isLogined)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        final Editor editor = sharepre.edit();
        editor.putBoolean("AnonymityCommit", isLogined);
        editor.commit();
    }

    /**
     * Defaults to false until the setter stores true.
     */
    public static boolean getIsAnonymityCommit(Context mct)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        return sharepre.getBoolean("AnonymityCommit", false);
    }

    /**
     * Reads "PaperIndexGrid", "" by default.
     */
    public static String getPaperIndexGrid(Context mct)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        return sharepre.getString("PaperIndexGrid", "");
    }
    
    /**
     * Writes "PaperIndexGrid" with its own commit.
     */
    public static void setPaperIndexGrid(Context mct, String grid)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        final Editor editor = sharepre.edit();
        editor.putString("PaperIndexGrid", grid);
        editor.commit();
    }

    /**
     * Reads "paperIndexCoids", which starts with a lowercase p. Its setter, setPaperIndexCoid,
     * comes after the payment methods and writes the same literal.
     */
    public static String getPaperIndexCoid(Context mct)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        return sharepre.getString("paperIndexCoids", "");
    }
    
    /**
     * Stores the string under "KeyBankCardInfomation" without parsing or checking it.
     */
    public static void setBankCardInfomation(Context mct, String infomation)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        final Editor editor = sharepre.edit();
        editor.putString("KeyBankCardInfomation", infomation);
        editor.commit();
    }

    /**
     * Returns "" when nothing is stored under "KeyBankCardInfomation".
     */
    public static String getBankCardInfomation(Context mct)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        return sharepre.getString("KeyBankCardInfomation", "");
    }

    /**
     * Stores the string unchanged under the second payment information key.
     */
    public static void setAliPayInfomation(Context mct, String infomation)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        final Editor editor = sharepre.edit();
        editor.putString("KeyAliPayInfomation", infomation);
        editor.commit();
    }

    /**
     * Reads the same key as the setter above, "" by default.
     */
    public static String getAliPayInfomation(Context mct)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        return sharepre.getString("KeyAliPayInfomation", "");
    }
    
    /**
     * The parameter is named grid, but the value is stored under "paperIndexCoids", the key read
     * by getPaperIndexCoid.
     */
    public static void setPaperIndexCoid(Context mct, String grid)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        final Editor editor = sharepre.edit();
        editor.putString("paperIndexCoids", grid);
        editor.commit();
    }

    /**
     * The getter is named GradeName but reads "PaperIndexGridName". Use this pair, not a literal
     * built from the method name, when reaching the value by key.
     */
    public static String getPaperIndexGradeName(Context mct)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        return sharepre.getString("PaperIndexGridName", "");
    }
    
    /**
     * Writes "PaperIndexGridName", the key getPaperIndexGradeName reads.
     */
    public static void setPaperIndexGradeName(Context mct, String gridName)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        final Editor editor = sharepre.edit();
        editor.putString("PaperIndexGridName", gridName);
        editor.commit();
    }
    
    /**
     * Reads "PaperIndexCourseName", "" by default.
     */
    public static String getPaperIndexCourseName(Context mct)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        return sharepre.getString("PaperIndexCourseName", "");
    }
    
    /**
     * Writes "PaperIndexCourseName" with its own commit.
     */
    public static void setPaperIndexCourseName(Context mct, String name)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        final Editor editor = sharepre.edit();
        editor.putString("PaperIndexCourseName", name);
        editor.commit();
    }
    
    /**
     * Reads "SchoolSectionId", "" by default.
     */
    public static String getSchoolSectionid(Context mct)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        return sharepre.getString("SchoolSectionId", "");
    }
    
    /**
     * Writes the section id. The section name is a separate commit through setSchoolSectionName.
     */
    public static void setSchoolSectionid(Context mct, String sectionid)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        final Editor editor = sharepre.edit();
        editor.putString("SchoolSectionId", sectionid);
        editor.commit();
    }
    
    /**
     * Reads "SchoolSectionName", "" by default.
     */
    public static String getSchoolSectionName(Context mct)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        return sharepre.getString("SchoolSectionName", "");
    }
    
    /**
     * Writes "SchoolSectionName" alone.
     */
    public static void setSchoolSectionName(Context mct, String name)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        final Editor editor = sharepre.edit();
        editor.putString("SchoolSectionName", name);
        editor.commit();
    }
    
    /**
     * Reads "SchoolPaperGrid", "" by default.
     */
    public static String getSchoolPaperGrid(Context mct)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        return sharepre.getString("SchoolPaperGrid", "");
    }
    
    /**
     * Writes "SchoolPaperGrid" with its own commit.
     */
    public static void setSchoolPaperGrid(Context mct, String grid)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        final Editor editor = sharepre.edit();
        editor.putString("SchoolPaperGrid", grid);
        editor.commit();
    }
    
    /**
     * Reads "SchoolPaperCoids", "" by default.
     */
    public static String getSchoolPaperCoid(Context mct)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        return sharepre.getString("SchoolPaperCoids", "");
    }
    
    /**
     * The parameter is named grid, but the value is stored under "SchoolPaperCoids".
     */
    public static void setSchoolPaperCoid(Context mct, String grid)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        final Editor editor = sharepre.edit();
        editor.putString("SchoolPaperCoids", grid);
        editor.commit();
    }

    /**
     * Same naming difference as the paper index pair: a GradeName getter that reads the key
     * "SchoolPaperGridName".
     */
    public static String getSchoolPaperGradeName(Context mct)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        return sharepre.getString("SchoolPaperGridName", "");
    }
    
    /**
     * Writes "SchoolPaperGridName", matching the getter above.
     */
    public static void setSchoolPaperGradeName(Context mct, String gridName)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        final Editor editor = sharepre.edit();
        editor.putString("SchoolPaperGridName", gridName);
        editor.commit();
    }
    
    /**
     * Reads "SchoolPaperCourseName", "" by default.
     */
    public static String getSchoolPaperCourseName(Context mct)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        return sharepre.getString("SchoolPaperCourseName", "");
    }
    
    /**
     * Writes "SchoolPaperCourseName" with its own commit.
     */
    public static void setSchoolPaperCourseName(Context mct, String name)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        final Editor editor = sharepre.edit();
        editor.putString("SchoolPaperCourseName", name);
        editor.commit();
    }

    /**
     * The Senior, Junior and Primary Bet groups each store year, course and type under their own
     * "Key...IdName" literals. The course keys are spelled "Couse", and their getters use the same
     * spelling.
     */
    public static void setSeniorBetYearIdName(Context mct, String id)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        final Editor editor = sharepre.edit();
        editor.putString("KeySeniorBetYearIdName", id);
        editor.commit();
    }

    /**
     * Reads "KeySeniorBetYearIdName", "" by default.
     */
    public static String getSeniorBetYearIdName(Context mct)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        return sharepre.getString("KeySeniorBetYearIdName", "");
    }

    /**
     * Writes the course value under "KeySeniorBetCouseIdName".
     */
    public static void setSeniorBetCouseIdName(Context mct, String id)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        final Editor editor = sharepre.edit();
        editor.putString("KeySeniorBetCouseIdName", id);
        editor.commit();
    }

    public static String getSeniorBetCouseIdName(Context mct)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        return sharepre.getString("KeySeniorBetCouseIdName", "");
    }

    /**
     * Writes the type value under "KeySeniorBetTypeIdName".
     */
    public static void setSeniorBetTypeIdName(Context mct, String id)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        final Editor editor = sharepre.edit();
        editor.putString("KeySeniorBetTypeIdName", id);
        editor.commit();
    }

    public static String getSeniorBetTypeIdName(Context mct)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        return sharepre.getString("KeySeniorBetTypeIdName", "");
    }

    /**
     * The Junior group uses the same layout as the Senior one, with keys that differ only in the
     * group word.
     */
    public static void setJuniorBetYearIdName(Context mct, String id)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        final Editor editor = sharepre.edit();
        editor.putString("KeyJuniorBetYearIdName", id);
        editor.commit();
    }

    public static String getJuniorBetYearIdName(Context mct)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        return sharepre.getString("KeyJuniorBetYearIdName", "");
    }

    /**
     * Writes "KeyJuniorBetCouseIdName".
     */
    public static void setJuniorBetCouseIdName(Context mct, String id)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        final Editor editor = sharepre.edit();
        editor.putString("KeyJuniorBetCouseIdName", id);
        editor.commit();
    }

    public static String getJuniorBetCouseIdName(Context mct)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        return sharepre.getString("KeyJuniorBetCouseIdName", "");
    }

    /**
     * Writes "KeyJuniorBetTypeIdName".
     */
    public static void setJuniorBetTypeIdName(Context mct, String id)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        final Editor editor = sharepre.edit();
        editor.putString("KeyJuniorBetTypeIdName", id);
        editor.commit();
    }
    
    public static String getJuniorBetTypeIdName(Context mct)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        return sharepre.getString("KeyJuniorBetTypeIdName", "");
    }

    /**
     * The Primary group follows the same layout under "KeyPrimaryBet..." keys.
     */
    public static void setPrimaryBetYearIdName(Context mct, String id)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        final Editor editor = sharepre.edit();
        editor.putString("KeyPrimaryBetYearIdName", id);
        editor.commit();
    }

    public static String getPrimaryBetYearIdName(Context mct)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        return sharepre.getString("KeyPrimaryBetYearIdName", "");
    }

    /**
     * Writes "KeyPrimaryBetCouseIdName".
     */
    public static void setPrimaryBetCouseIdName(Context mct, String id)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        final Editor editor = sharepre.edit();
        editor.putString("KeyPrimaryBetCouseIdName", id);
        editor.commit();
    }

    public static String getPrimaryBetCouseIdName(Context mct)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        return sharepre.getString("KeyPrimaryBetCouseIdName", "");
    }
    
    /**
     * Writes "KeyPrimaryBetTypeIdName".
     */
    public static void setPrimaryBetTypeIdName(Context mct, String id)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        final Editor editor = sharepre.edit();
        editor.putString("KeyPrimaryBetTypeIdName", id);
        editor.commit();
    }
    
    public static String getPrimaryBetTypeIdName(Context mct)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        return sharepre.getString("KeyPrimaryBetTypeIdName", "");
    }
    
    /**
     * Stores the type value under "KeyOmlTypeIdName" with its own commit.
     */
    public static void setOmlTypeIdName(Context mct, String id)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        final Editor editor = sharepre.edit();
        editor.putString("KeyOmlTypeIdName", id);
        editor.commit();
    }
    
    public static String getOmlTypeIdName(Context mct)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        return sharepre.getString("KeyOmlTypeIdName", "");
    }
    
    /**
     * The Dep year, subject and mix values each have their own key and commit.
     */
    public static void setDepYearIdName(Context mct, String id)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        final Editor editor = sharepre.edit();
        editor.putString("KeyDepYearIdName", id);
        editor.commit();
    }
    
    public static String getDepYearIdName(Context mct)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        return sharepre.getString("KeyDepYearIdName", "");
    }
    
    /**
     * Writes "KeyDepSubjectIdName".
     */
    public static void setDepSubjectIdName(Context mct, String id)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        final Editor editor = sharepre.edit();
        editor.putString("KeyDepSubjectIdName", id);
        editor.commit();
    }
    
    public static String getDepSubjectIdName(Context mct)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        return sharepre.getString("KeyDepSubjectIdName", "");
    }
    
    /**
     * Writes "KeyDepMixIdName".
     */
    public static void setDepMixIdName(Context mct, String id)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        final Editor editor = sharepre.edit();
        editor.putString("KeyDepMixIdName", id);
        editor.commit();
    }
    
    public static String getDepMixIdName(Context mct)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        return sharepre.getString("KeyDepMixIdName", "");
    }

    /**
     * Builds the key "KeyBadge" + user id + "@" + type; for example, user "42" and type 3 give
     * "KeyBadge42@3". The "@" keeps user "4" with type 23 ("KeyBadge4@23") apart from user "42"
     * with type 3. Flags follow the user id current at the time of the call.
     */
    public static void setBadge(Context mct, int type, boolean display)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        final Editor editor = sharepre.edit();
        String key = "KeyBadge" + getUserId(mct) + "@" + type;
        editor.putBoolean(key, display);
        editor.commit();
    }

    /**
     * Uses the same key construction as setBadge. Returns false when no flag is stored for that
     * user and type.
     */
    public static boolean getBadge(Context mct, int type)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        String key = "KeyBadge" + getUserId(mct) + "@" + type;
        return sharepre.getBoolean(key, false);
    }

    /**
     * A stored "PrefFlash" value always wins; only the fallback depends on the device.
     */
    public static String getCamFlashMode(Context mct)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        // A case-sensitive match on two spellings of one manufacturer name, so other casings go on
        // to the model check. This branch runs first, so a device that matches both the
        // manufacturer and the model gets "5".
        if (Build.MANUFACTURER.equals("motorola") || Build.MANUFACTURER.equals("Motorola"))
        {
            return sharepre.getString("PrefFlash", "5");
        } else if (Build.MODEL.equals("MT620"))
        {
            // The model check is exact, so variants of that model string fall through to "1".
            return sharepre.getString("PrefFlash", "2");
        } else
        {
            // The fallback for every other device.
            return sharepre.getString("PrefFlash", "1");
        }
    }

    /**
     * Stores the string under "KeyFamous", a key that does not follow the method name.
     */
    public static void setFamousIdName(Context mct, String famous)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        final Editor editor = sharepre.edit();
        editor.putString("KeyFamous", famous);
        editor.commit();
    }

    /**
     * Reads "KeyFamous", "" by default.
     */
    public static String getFamousIdName(Context mct)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        return sharepre.getString("KeyFamous", "");
    }

    /**
     * Reads "KeyErrorCourseName", "" by default.
     */
    public static String getErrorCourseName(Context mct)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        return sharepre.getString("KeyErrorCourseName", "");
    }

    /**
     * Writes the course name under "KeyErrorCourseName" alone.
     */
    public static void setErrorCourseName(Context mct, String courseName)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        final Editor editor = sharepre.edit();
        editor.putString("KeyErrorCourseName", courseName);
        editor.commit();
    }

    /**
     * Reads "KeyErrorCourseId", which is separate from the course name key.
     */
    public static String getErrorCourseId(Context mct)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        return sharepre.getString("KeyErrorCourseId", "");
    }

    /**
     * The parameter is named courseName, but the value is stored under "KeyErrorCourseId", not the
     * name key.
     */
    public static void setErrorCourseId(Context mct, String courseName)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        final Editor editor = sharepre.edit();
        editor.putString("KeyErrorCourseId", courseName);
        editor.commit();
    }

    /**
     * Reads "KeyClickClassId", "" by default.
     */
    public static String getClickClassId(Context mct)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        return sharepre.getString("KeyClickClassId", "");
    }

    /**
     * Writes "KeyClickClassId" with its own commit.
     */
    public static void setClickClassId(Context mct, String classid)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        final Editor editor = sharepre.edit();
        editor.putString("KeyClickClassId", classid);
        editor.commit();
    }

    /**
     * Reads "KeyRedenvGreet", "" by default.
     */
    public static String getRedenvGreetId(Context mct)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        return sharepre.getString("KeyRedenvGreet", "");
    }

    /**
     * The parameter is named redenvGreetName, but the value goes to the key that getRedenvGreetId
     * reads.
     */
    public static void setRedenvGreetId(Context mct, String redenvGreetName)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        final Editor editor = sharepre.edit();
        editor.putString("KeyRedenvGreet", redenvGreetName);
        editor.commit();
    }

    /**
     * Stores the url under "KeyLessonVedioUrl" without checking it.
     */
    public static void setLessonVedioUrl(Context mct, String lessonVedioUrl)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        final Editor editor = sharepre.edit();
        editor.putString("KeyLessonVedioUrl", lessonVedioUrl);
        editor.commit();
    }

    /**
     * Reads "KeyLessonVedioUrl", "" by default.
     */
    public static String getLessonVedioUrl(Context mct)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        return sharepre.getString("KeyLessonVedioUrl", "");
    }

    /**
     * Defaults to true, so the greeting dialog counts as due until false is stored.
     */
    public static boolean isShowDialogGreet(Context mct)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        return sharepre.getBoolean("KeyShowDialogGreet", true);
    }

    /**
     * Writes "KeyShowDialogGreet"; the other dialog flag is not touched.
     */
    public static void setShowDialogGreet(Context mct, boolean show)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        final Editor editor = sharepre.edit();
        editor.putBoolean("KeyShowDialogGreet", show);
        editor.commit();
    }

    /**
     * Defaults to true, like the greeting flag.
     */
    public static boolean isShowDialogRedenv(Context mct)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        return sharepre.getBoolean("KeyShowDialogRedenv", true);
    }

    /**
     * Writes "KeyShowDialogRedenv" with its own commit.
     */
    public static void setShowDialogRedenv(Context mct, boolean show)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        final Editor editor = sharepre.edit();
        editor.putBoolean("KeyShowDialogRedenv", show);
        editor.commit();
    }

    /**
     * Unlike the two dialog flags above, this one defaults to false.
     */
    public static boolean isVersionUpdateDialogShown(Context mct)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        return sharepre.getBoolean("VersionUpdateDialogShown", false);
    }

    /**
     * Writes "VersionUpdateDialogShown" with its own commit.
     */
    public static void setVersionUpdateDialogShown(Context mct, boolean show)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        final Editor editor = sharepre.edit();
        editor.putBoolean("VersionUpdateDialogShown", show);
        editor.commit();
    }
    
    /**
     * Uses the prefix "ApiKeyBadge", so these flags never share keys with setBadge's "KeyBadge"
     * entries. For example, user "42" and type 3 give "ApiKeyBadge42@3".
     */
    public static void setApiBadge(Context mct, int type, boolean display)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        final Editor editor = sharepre.edit();
        String key = "ApiKeyBadge" + getUserId(mct) + "@" + type;
        editor.putBoolean(key, display);
        editor.commit();
    }

    /**
     * Uses the same key as setApiBadge. Returns false when nothing is stored.
     */
    public static boolean getApiBadge(Context mct, int type)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(mct);
        String key = "ApiKeyBadge" + getUserId(mct) + "@" + type;
        return sharepre.getBoolean(key, false);
    }

    /**
     * Unlike the typed getters, this returns null rather than "" when the key is absent. It throws
     * ClassCastException if the key holds an int or boolean, e.g. "RoleId" or "UserIsLogin".
     */
    public static String readSharedPreferencesString(Context context,String name)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
        return sharepre.getString(name,null);
    }
    
    /**
     * Writes any key as a String in the same store the typed accessors use. Writing a key that is
     * read with getInt or getBoolean, such as "TcOffset", makes that getter throw
     * ClassCastException. A null value removes the key.
     */
    public static void writeSharedPreferences(Context context,String name,String value)
    {
        final SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
        final Editor editor = sharepre.edit();
        editor.putString(name, value);
        editor.commit();
    }
}
