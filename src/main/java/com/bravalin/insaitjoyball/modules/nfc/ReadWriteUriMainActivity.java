/*
 * Handles NFC tags through foreground dispatch. While the screen is resumed, each tag the phone
 * detects comes back to this same activity as a new intent. onNewIntent then connects to the tag's
 * NDEF interface and either shows the first record as an address or writes the typed address as a
 * one-record message. The launching extra fixes the mode, which is read by default. It decides
 * both whether onCreate adds an input field and which branch onNewIntent takes.
 */
package com.bravalin.insaitjoyball.modules.nfc;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalin.insaitjoyball.BaseActivity;
import com.bravalin.insaitjoyball.R;

/**
 * Reads the web address (NDEF URI record) kept on an NFC tag, or writes one to it. In read mode
 * the address of the next tag held to the phone is shown; in write mode the typed address is
 * written to it.
 */
public class ReadWriteUriMainActivity extends BaseActivity {
    private static final String EXTRA_IS_READ = "EXTRA_IS_READ";

    private NfcAdapter mNfcAdapter;
    private TextView mStateTv;
    private EditText mUriEt;

    public static void redirectTo(Activity activity, boolean isRead) {
        Intent intent = new Intent(activity, ReadWriteUriMainActivity.class);
        intent.putExtra(EXTRA_IS_READ, isRead);
        activity.startActivity(intent);
    }

    private boolean isRead() {
        return getIntent().getBooleanExtra(EXTRA_IS_READ, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mStateTv = new TextView(this);
        root.addView(mStateTv);
        // In read mode the input field is never created and mUriEt stays null; only the write
        // branch uses it.
        if (!isRead()) {
            mUriEt = new EditText(this);
            mUriEt.setHint("https://");
            root.addView(mUriEt);
        }
        setContentView(root);

        mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
        // A device without NFC gets null here, so the resume and pause hooks skip dispatch and
        // only the unavailable text is shown.
        mStateTv.setText(mNfcAdapter != null ? R.string.h6_nfc_hold_tag : R.string.h6_nfc_unavailable);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mNfcAdapter != null) {
            // SINGLE_TOP delivers the tag to this running instance through onNewIntent instead of
            // starting a new copy. The pending intent is mutable so the system can add the tag
            // extras. Null filters and tech lists accept every tag.
            Intent intent = new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_MUTABLE);
            mNfcAdapter.enableForegroundDispatch(this, pendingIntent, null, null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mNfcAdapter != null) {
            // Turns off the dispatch enabled in onResume, so tags are caught only while this
            // screen is in front.
            mNfcAdapter.disableForegroundDispatch(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        // A missing tag, or a tag without NDEF support, ends here as a failure.
        Ndef ndef = tag != null ? Ndef.get(tag) : null;
        if (ndef == null) {
            mStateTv.setText(R.string.h6_nfc_failed);
            return;
        }
        try {
            ndef.connect();
            if (isRead()) {
                NdefMessage message = ndef.getNdefMessage();
                // An empty tag can return no message; it is treated as zero records and shows the
                // failure text.
                NdefRecord[] records = message != null ? message.getRecords() : new NdefRecord[0];
                mStateTv.setText(records.length > 0 && records[0].toUri() != null
                        ? records[0].toUri().toString() : getString(R.string.h6_nfc_failed));
            } else {
                String uri = mUriEt.getText().toString().trim();
                // The whole message on the tag is replaced by a single URI record.
                ndef.writeNdefMessage(new NdefMessage(NdefRecord.createUri(uri)));
                mStateTv.setText(R.string.h6_nfc_written);
            }
        } catch (Exception e) {
            mStateTv.setText(R.string.h6_nfc_failed);
        } finally {
            // The connection is closed on every path, after success or failure alike.
            try {
                ndef.close();
            } catch (Exception ignored) {
                // the tag left the field
            }
        }
    }
}
