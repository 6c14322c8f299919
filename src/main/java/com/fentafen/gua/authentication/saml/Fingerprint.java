/*
 * Stores one fingerprint string per user through Cupboard on the shared DatabaseHelper, with the
 * username kept in Base64 form. findFingerprint reads the row for a user.
 * updateOrCreateFingerprint reads the same row, builds a new entity when there is none, sets the
 * data and writes it back with put, which inserts when _id is null and updates otherwise.
 */
package com.fentafen.gua.authentication.saml;

import nl.qbusict.cupboard.CupboardFactory;

import android.util.Base64;

import com.fentafen.gua.db.DatabaseHelper;

public class Fingerprint {
	private Long _id;
	private String username;
	private String fingerprintData;

	public static Fingerprint findFingerprint(String username) {
		String base64Username = null;

		final DatabaseHelper dbHelper = DatabaseHelper.getInstance();
		try {
			// The stored username is this Base64 text, not the raw name. Both methods encode with
			// the same flags, so a lookup matches the value a write stored; changing the flags in
			// one method alone would stop existing rows from being found.
			base64Username = Base64.encodeToString(username.getBytes(),
					Base64.DEFAULT);

			return CupboardFactory.cupboard()
                    .withDatabase(dbHelper.getReadableDatabase())
                    .query(Fingerprint.class)
					.withSelection("username = ?", base64Username).get();
		} finally {
			// Closed in finally so the helper is released even when encoding or the query throws.
			dbHelper.close();
		}
	}

	public static void updateOrCreateFingerprint(String username,
			String fingerprintData) {
		String base64Username = null;

		final DatabaseHelper dbHelper = DatabaseHelper.getInstance();
		try {
			base64Username = Base64.encodeToString(username.getBytes(),
					Base64.DEFAULT);
			Fingerprint fingerprint = CupboardFactory.cupboard()
                    .withDatabase(dbHelper.getReadableDatabase())
                    .query(Fingerprint.class)
					.withSelection("username = ?", base64Username).get();

			// Only a new entity gets the username set; an existing row already holds the encoded
			// name and keeps its _id, so put updates that row.
			if (fingerprint == null) {
				fingerprint = new Fingerprint();
				fingerprint.setUsername(base64Username);
			}

			fingerprint.setFingerprintData(fingerprintData);

			CupboardFactory.cupboard()
                    .withDatabase(dbHelper.getWritableDatabase())
					.put(fingerprint);
		} finally {
			dbHelper.close();
		}
	}

	public Long get_id() {
		return _id;
	}

	public void set_id(Long id) {
		this._id = id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getFingerprintData() {
		return fingerprintData;
	}

	public void setFingerprintData(String fingerprintData) {
		this.fingerprintData = fingerprintData;
	}
}
