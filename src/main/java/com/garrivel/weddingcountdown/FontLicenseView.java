/*
 * Displays a font's license text. The launching intent supplies FONT_NAME, a key into
 * WeddingCountdownConstants.licensedFontsList that selects a raw resource, and FONT_NAME_DISPLAY
 * for the window title. The resource is read line by line into the EditText, and the close button
 * finishes the activity. FontTypePickerPreference starts it with a font's stored value and display
 * name.
 */
package com.garrivel.weddingcountdown;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FontLicenseView extends Activity {

    Button closeFontLicenseViewBTN;
    EditText fontLicenseEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_font_license_view);
        fontLicenseEditText = findViewById(R.id.fontLicenseEditText);
        closeFontLicenseViewBTN = findViewById(R.id.closeFontLicenseViewBTN);
        closeFontLicenseViewBTN.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });


        Intent intent = getIntent();
        String filename = intent.getStringExtra("FONT_NAME");
        String fontname = intent.getStringExtra("FONT_NAME_DISPLAY");
        this.setTitle("Font: "+fontname );

        setTextOffontLicenseEditText(filename);
    }

    private void setTextOffontLicenseEditText(String filename)
    {
        InputStream inFile;
        // The map value is used as a raw resource id; the picker shows its license button only for
        // values that are keys in this map, so launches from there find an entry.
        inFile = getResources().openRawResource(WeddingCountdownConstants.licensedFontsList.get(filename));
        BufferedReader r = new BufferedReader(new InputStreamReader(inFile));
        StringBuilder total = new StringBuilder();
        String line="";
        try {
            while ((line = r.readLine()) != null) {
                // readLine drops line endings, so each is restored as "\n"; CRLF endings become LF
                // and the text ends with a newline.
                total.append(line).append("\n");
            }
            r.close();
        } catch (IOException e) {
            // On a read error, whatever was read so far is still shown.
            e.printStackTrace();
        }

        fontLicenseEditText.setText(total.toString());

    }
}
