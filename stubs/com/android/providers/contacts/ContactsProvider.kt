/*
 * Stand-in for the platform's contacts provider (authority com.android.contacts), which the host
 * here, Robolectric, lacks: the start and the tests register it. It answers queries on
 * ContactsContract.Contacts and CommonDataKinds.Phone (projection, selection with its arguments,
 * sort order) from an in-memory SQLite database filled from contacts.tsv in stubs/: one line per
 * number, "name<TAB>number"; a contact's first line is its primary number.
 */
package com.android.providers.contacts

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.provider.ContactsContract.Contacts

class ContactsProvider : ContentProvider() {
    private lateinit var db: SQLiteDatabase

    override fun onCreate(): Boolean {
        db = SQLiteDatabase.create(null)
        db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, lookup TEXT, display_name TEXT, has_phone_number INTEGER)")
        db.execSQL("CREATE TABLE phones (_id INTEGER PRIMARY KEY, contact_id INTEGER, display_name TEXT, data1 TEXT, is_primary INTEGER, is_super_primary INTEGER)")
        val ids = HashMap<String, Long>()
        javaClass.getResourceAsStream("/contacts.tsv")!!.bufferedReader().forEachLine { line ->
            val (name, number) = line.split('\t')
            val first = name !in ids
            val id = ids.getOrPut(name) {
                db.insert("contacts", null, ContentValues().apply {
                    put(Contacts.LOOKUP_KEY, name)
                    put(Contacts.DISPLAY_NAME, name)
                    put(Contacts.HAS_PHONE_NUMBER, 1)
                })
            }
            db.insert("phones", null, ContentValues().apply {
                put(Phone.CONTACT_ID, id)
                put(Phone.DISPLAY_NAME, name)
                put(Phone.NUMBER, number)
                put(Phone.IS_PRIMARY, if (first) 1 else 0)
                put(Phone.IS_SUPER_PRIMARY, 0)
            })
        }
        return true
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor =
        db.query(if (uri == Phone.CONTENT_URI) "phones" else "contacts", projection, selection, selectionArgs, null, null, sortOrder)

    override fun getType(uri: Uri): String? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?) = 0

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?) = 0
}
