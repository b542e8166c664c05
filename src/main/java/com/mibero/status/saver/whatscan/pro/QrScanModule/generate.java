/*
 * Turns the typed text into a 500 by 500 pixel QR bitmap each time the button is pressed, and
 * shows it in the image view. Empty input and encoding failures each show a short notice and leave
 * the image as it was. The character-set hint encodes the text as UTF-8, so accented and non-Latin
 * characters survive a round trip through a decoder.
 */
package com.mibero.status.saver.whatscan.pro.QrScanModule;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Collections;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.mibero.status.saver.whatscan.pro.R;

/** Draws the QR code of the typed text. */
public class generate extends AppCompatActivity {
    EditText textInput;
    ImageView qrImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generate);
        textInput = findViewById(R.id.qr_text);
        qrImage = findViewById(R.id.qr_image);
        findViewById(R.id.generate_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = textInput.getText().toString();
                // Only a truly empty string is refused; text made only of spaces is still encoded.
                if (text.isEmpty()) {
                    Toast.makeText(generate.this, "Enter some text first", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    // Width and height are both 500 pixels, and the map carries a single hint
                    // naming UTF-8.
                    qrImage.setImageBitmap(new BarcodeEncoder().encodeBitmap(text, BarcodeFormat.QR_CODE, 500, 500,
                            Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8")));
                } catch (WriterException e) {
                    // On failure, any image from an earlier press stays on screen.
                    Toast.makeText(generate.this, "Could not make a QR code", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
