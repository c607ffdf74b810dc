/*
 * Stands in for the contacts provider with an in-memory SQLite database of two tables, contacts
 * and phones, linked by contact_id. add goes through the content resolver to insert, which writes
 * both rows and then notifies observers on the contacts URI. query serves one table or the other
 * depending on the URI path, so code that reads names and numbers sees the rows just added.
 */
package app.qualaro.chat;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;

/**
 * The phone's contacts provider, which Robolectric lacks: contacts with their names, and their
 * phone numbers. add() puts a contact in and tells the observers, as the phone book does.
 */
public class PhoneContacts extends ContentProvider {

	/**
	 * Created in onCreate and held in memory only, so its rows last as long as this provider
	 * instance.
	 */
	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT)");
		db.execSQL("CREATE TABLE phones (_id INTEGER PRIMARY KEY, contact_id INTEGER, display_name TEXT, data1 TEXT)");
		return true;
	}

	/** Adds a contact with one number; its id. */
	public static long add(android.content.Context context, String name, String number) {
		ContentValues values = new ContentValues();
		values.put("display_name", name);
		values.put("data1", number);
		Uri uri = context.getContentResolver().insert(ContactsContract.Contacts.CONTENT_URI, values);
		// The returned URI ends with the new contact's row id; a URI ending in /3 gives 3.
		return Long.parseLong(uri.getLastPathSegment());
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		// Any URI whose path starts with /data/phones reads the phones table; every other URI
		// reads contacts.
		String table = uri.getPath().startsWith("/data/phones") ? "phones" : "contacts";
		return db.query(table, projection, selection, args, null, null, order);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		ContentValues contact = new ContentValues();
		contact.put("display_name", values.getAsString("display_name"));
		long id = db.insert("contacts", null, contact);
		// The phone row copies every given value, display_name and data1 included, and adds the
		// new contact's id; a null number is stored as null.
		ContentValues phone = new ContentValues(values);
		phone.put("contact_id", id);
		db.insert("phones", null, phone);
		// Observers on the contacts URI are told only after both rows exist, so a re-query sees
		// them.
		getContext().getContentResolver().notifyChange(ContactsContract.Contacts.CONTENT_URI, null);
		return Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, String.valueOf(id));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
