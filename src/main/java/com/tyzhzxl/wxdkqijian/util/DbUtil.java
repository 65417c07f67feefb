/*
 * Keeps the list of made clones in one comma-separated text file on external storage, each entry
 * written as "kind.index.time". Every query reads the file again, so counts and the highest kind
 * always match the last save. addRecord appends an entry whose kind is one above the highest.
 * deleteSelected and checkRecords rewrite the whole file from an item list, leaving out the items
 * whose kind equals selectedKind, which callers set beforehand.
 */
package com.tyzhzxl.wxdkqijian.util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import model.AppInstance;

/**
 * The records of made clones: "kind.index.time" entries joined by commas, in a file beside the
 * clone files on external storage.
 */
public class DbUtil {
    /** The kind of the record the manager acts on. */
    public static String selectedKind = "";

    /**
     * The store lives in a hidden folder under the external storage root, the same folder that
     * holds the built clone files.
     */
    private static File store() {
        return new File(Environment.getExternalStorageDirectory(), ".com.dkqjb.quabetix/data/files/record.db");
    }

    /**
     * A missing or unreadable file reads as "", which the other methods treat as no records.
     */
    public static String getRecord() {
        try {
            return HttpUtil.read(new FileInputStream(store()));
        } catch (IOException e) {
            return "";
        }
    }

    public static int getCount() {
        int count = 0;
        // Splitting "" gives one empty entry, which the check skips. An empty store therefore
        // counts 0, and so does a stray leading or trailing comma.
        for (String entry : getRecord().split(",")) {
            if (!entry.equals("")) {
                count++;
            }
        }
        return count;
    }

    /** The highest kind stored, 0 with none. */
    public static int getLastIndex() {
        int last = 0;
        for (String entry : getRecord().split(",")) {
            if (!entry.equals("")) {
                // The kind is the first dot-separated field; the time uses a colon, so it never
                // adds fields. For "1.1.09:30,3.1.10:00" this returns 3.
                last = Math.max(last, Integer.parseInt(entry.split("[.]")[0]));
            }
        }
        return last;
    }

    /** Adds a record of the next kind; false when the store can't be written. */
    public static boolean addRecord(int index) {
        String record = getRecord();
        // Kinds aren't reused: after "1.1.09:30,3.1.10:00" the next entry is "4.<index>.<HH:mm>",
        // even though kind 2 is free. Only the hour and minute of creation are kept.
        String entry = (getLastIndex() + 1) + "." + index + "." + new SimpleDateFormat("HH:mm").format(new Date());
        return save(record.equals("") ? entry : record + "," + entry);
    }

    /** Stores the items less the selected kind; true when stored. */
    public static boolean deleteSelected(List items) {
        return save(without(items));
    }

    /** Stores the items less the selected kind; true when that changed the store. */
    public static boolean checkRecords(List items) {
        String record = without(items);
        // The && short-circuits, so the file is rewritten only when the filtered list differs from
        // what is stored. False then means either nothing changed or the write failed.
        return !record.equals(getRecord()) && save(record);
    }

    private static String without(List items) {
        StringBuilder record = new StringBuilder();
        for (Object o : items) {
            AppInstance app = (AppInstance) o;
            if (!app.getKind().equals(selectedKind)) {
                // A comma goes only between entries. Each kept item is rebuilt as kind.index.time
                // from its getters.
                record.append(record.length() == 0 ? "" : ",")
                        .append(app.getKind()).append('.').append(app.getIndex()).append('.').append(app.getTime());
            }
        }
        return record.toString();
    }

    private static boolean save(String record) {
        File file = store();
        // Creates the folders on the first write. A failure here isn't checked; it shows up as the
        // IOException below.
        file.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(file)) {
            os.write(record.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            // The error is only logged; callers learn of it from the false result.
            e.printStackTrace();
            return false;
        }
    }
}
