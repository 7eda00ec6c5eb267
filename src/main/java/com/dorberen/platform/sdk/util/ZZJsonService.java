package com.dorberen.platform.sdk.util;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

public class ZZJsonService {
	private static final String seperator = "----00000----";
	
	private Context context;
	private static final String JSON_FILE = "DORBEREN_JSON";
	
	public ZZJsonService(Context context) {
		this.context = context;
	}

	/**
	 * Queue step: appends the request at the tail, removes the head and returns it. For example,
	 * file [A, B] plus save(C) leaves [B, C] and returns A. With an empty file, C itself is
	 * returned and nothing stays stored.
	 */
	public ZZWebRequest save(ZZWebRequest request) {
		String result = null;

		ArrayList<String> lines = new ArrayList<String>();
		Log.d("ZZJsonService", "Reading previous file to get all previously unsent requests");
		try
		{
			FileInputStream inputStream = context.openFileInput(JSON_FILE);

			if (inputStream != null) {
				InputStreamReader inputreader = new InputStreamReader(inputStream);
				BufferedReader buffreader = new BufferedReader(inputreader);
				String tmp;

				// First, read the previous file from disk

				while (( tmp = buffreader.readLine()) != null) {
					lines.add(tmp);
				}
				buffreader.close();
				inputreader.close();
				inputStream.close();
			}
		}catch (Exception e) {
			// A missing file counts as an empty queue.
			Log.d("ZZJsonService", "Error. The file may not exist");
		} 

		try	{

			// Then, add the new request to the end of the queue

			Log.d("ZZJsonService", "Have "+lines.size());

			if (request!=null) {
				// Each stored entry is one line of the form path, separator, JSON.
				lines.add(request.getPath()+seperator+request.getJson());
				Log.d("ZZJsonService", "Adding After"+request);
			}

			Log.d("ZZJsonService", "Removing the 1st item");

			// Then Remove the first item and store it to return as the next thing to be sent

			if (lines.size()>0) {
				result = lines.remove(0);
			}

			// MODE_PRIVATE truncates the file, so every remaining line must be written back.
			FileOutputStream outputStream = context.openFileOutput(JSON_FILE, Context.MODE_PRIVATE);

			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream));

			// Write all the lines back to file

			for (String tline : lines) {
				writer.write(tline);
				writer.newLine();
			}

			writer.close();
			outputStream.close();
		}catch (Exception e) {
			e.printStackTrace();
		}

		// Create the result class to return the next request to send

		if (result!=null) {
			// split takes a regex; this separator contains no special characters.
			String[] split = result.split(seperator);
			return new ZZWebRequest(split[0], split[1]);
		}
		else {
			return null;
		}

	}

	/**
	 * Puts the request at the head so it is sent next. If the file cannot be opened, the request
	 * is not stored.
	 */
	public void buffer(ZZWebRequest request) {
		try	{
			
			FileInputStream inputStream = context.openFileInput(JSON_FILE);

			if (inputStream != null) {
				InputStreamReader inputreader = new InputStreamReader(inputStream);
				BufferedReader buffreader = new BufferedReader(inputreader);
				String tmp;
				ArrayList<String> lines = new ArrayList<String>();
				
				Log.d("ZZJsonService", "About to buffer"+request);
				
				// Write the new request to the file, first so it is sent first
				lines.add(request.getPath()+seperator+request.getJson());
				
				while (( tmp = buffreader.readLine()) != null) {
					lines.add(tmp);
				}

				Log.d("ZZJsonService", "Have "+lines.size());

				FileOutputStream outputStream;
				BufferedWriter writer;
				
				// All lines are read before this call truncates the file.
				outputStream = context.openFileOutput(JSON_FILE, Context.MODE_PRIVATE);

				writer = new BufferedWriter(new OutputStreamWriter(outputStream));

				for (String tline : lines) {
					writer.write(tline);
					writer.newLine();
				}

				writer.close();
				outputStream.close();
				buffreader.close();
				inputreader.close();
				inputStream.close();
			}
		}catch (Exception e) {
			e.printStackTrace();
		} 
	}
}
