/*
 * Shows the text passed in the TextDisplayActivity extra, which is where QrContentTask.openAsText
 * puts the raw scan content, in the layout's text view; a missing extra leaves the view empty.
 */
package com.zalrito.SYLATO_Phone.view.qrcode;

import android.os.Bundle;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.BaseToolbarActivity;

public class TextDisplayActivity extends BaseToolbarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code);

        TextView qr_code_view = findViewById(R.id.qr_code_view_stub);
        String outText = getIntent().getStringExtra("TextDisplayActivity");
        qr_code_view.setText(outText);
    }
}
