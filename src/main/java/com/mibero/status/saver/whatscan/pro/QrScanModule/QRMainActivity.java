/*
 * Starts a camera scan limited to QR codes as soon as the screen is created, and receives the
 * outcome in onActivityResult. A result with text is shown in the result view and saved as a new
 * history entry stamped with the current local time. A result without text shows a short notice
 * and stores nothing. Results that the scan integrator does not recognise go to the superclass
 * unchanged.
 */
package com.mibero.status.saver.whatscan.pro.QrScanModule;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.mibero.status.saver.whatscan.pro.QrScanModule.history.HistoryEntry;
import com.mibero.status.saver.whatscan.pro.QrScanModule.history.dao.HistoryDao;
import com.mibero.status.saver.whatscan.pro.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Opens the scanner's camera screen at once, shows the decoded text and stores it in the history.
 * A cancelled scan stores nothing.
 */
public class QRMainActivity extends AppCompatActivity {
    TextView resultView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_main);
        resultView = findViewById(R.id.scan_result);
        // This runs in every onCreate, so a recreated screen starts a new scan.
        new IntentIntegrator(this).setDesiredBarcodeFormats(IntentIntegrator.QR_CODE).initiateScan();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        // A null result means the request code is not the integrator's, so the call belongs to
        // some other request.
        if (result == null) {
            super.onActivityResult(requestCode, resultCode, data);
        } else if (result.getContents() == null) {
            Toast.makeText(this, "Scan cancelled", Toast.LENGTH_SHORT).show();
        } else {
            resultView.setText(result.getContents());
            HistoryEntry entry = new HistoryEntry();
            // The pattern gives a four-digit year, month and day, then 24-hour time with seconds,
            // which is the shape the history test checks.
            entry.setDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date()));
            entry.setContext(result.getContents());
            new HistoryDao().insert(this, entry);
        }
    }
}
