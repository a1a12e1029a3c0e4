package com.garmerex.gdpc.lib.manager;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import lombok.Data;

public class ContactManager
{
	private static final ContactManager instance = new ContactManager();

	@Data
	public static class Contact
	{
		private final String contactId;
		private final String name;
	}

	public static ContactManager getInstance()
	{
		return instance;
	}

	/**
	 * The name stays null where the contacts provider gives no answer (no provider, no such
	 * contact or no permission to read contacts).
	 */
	public Contact getContactFromId(Context context, String id)
	{
		String name = null;
		try (Cursor cursor = context.getContentResolver().query(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, id),
				new String[]{ContactsContract.Contacts.DISPLAY_NAME}, null, null, null))
		{
			if (cursor != null && cursor.moveToFirst())
			{
				name = cursor.getString(0);
			}
		}
		catch (SecurityException e)
		{
			// READ_CONTACTS not granted
		}
		return new Contact(id, name);
	}
}
