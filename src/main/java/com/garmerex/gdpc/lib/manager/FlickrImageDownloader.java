package com.garmerex.gdpc.lib.manager;

import android.content.Context;
import android.net.Uri;
import android.provider.ContactsContract;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Downloader of the Flickr image loader. Contact URIs (content://com.android.contacts/contacts/id)
 * load the contact's photo; every other URI goes to UIL's own downloader.
 */
public class FlickrImageDownloader extends BaseImageDownloader
{
	public FlickrImageDownloader(Context context)
	{
		super(context);
	}

	@Override
	protected InputStream getStreamFromContent(String imageUri, Object extra) throws FileNotFoundException
	{
		if (imageUri.startsWith(ContactsContract.Contacts.CONTENT_URI + "/"))
		{
			return ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), Uri.parse(imageUri));
		}
		return super.getStreamFromContent(imageUri, extra);
	}
}
