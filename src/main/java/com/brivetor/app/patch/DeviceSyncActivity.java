/*
 * The device sync screen that DeviceSyncOpen starts: shows this device's sync code when it is
 * paired, pairs it with a code typed from another device or with a new code, and unpairs it. The
 * DeviceSyncManager calls run on a background thread; the outcome is shown in the status line.
 */
package com.brivetor.app.patch;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class DeviceSyncActivity extends Activity {
    private TextView status;
    private EditText code;

    /**
     * One action whose returned text becomes the status line. Its exception message is shown
     * instead when it throws.
     */
    private interface Step { String run() throws Exception; }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // Converts 32dp to pixels. At density 2.0 the padding is 64px on every side.
        int pad = (int) (32 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(this);
        title.setText("Share profiles across your devices");
        title.setTextSize(22);
        status = new TextView(this);
        code = new EditText(this);
        code.setHint("Sync code from your other device");
        code.setSingleLine(true);
        root.addView(title);
        root.addView(status);
        root.addView(code);
        // If pair throws, the code lookup is skipped and the status shows the exception message.
        root.addView(button("Pair with this code", () -> {
            DeviceSyncManager.pair(this, code.getText().toString());
            return "Paired. Sync code: " + DeviceSyncManager.getPairCode(this);
        }));
        root.addView(button("Create a new sync code", () -> "Paired. Sync code: " + DeviceSyncManager.createAndPair(this)));
        root.addView(button("Stop syncing", () -> {
            DeviceSyncManager.unpair(this);
            return "This device is not paired.";
        }));
        setContentView(root);
        // The initial status is also computed through run, so the DeviceSyncManager checks stay
        // off the main thread.
        run(() -> DeviceSyncManager.isPaired(this)
                ? "Paired. Sync code: " + DeviceSyncManager.getPairCode(this)
                : "This device is not paired.");
    }

    private Button button(String label, Step step) {
        Button button = new Button(this);
        button.setText(label);
        button.setOnClickListener((View view) -> run(step));
        return button;
    }

    /**
     * Each call starts a new thread. Two quick taps run two steps at once, and whichever finishes
     * last sets the status.
     */
    private void run(Step step) {
        new Thread(() -> {
            String text;
            try { text = step.run(); } catch (Exception e) {
                // Exceptions without a message fall back to the generic text.
                text = e.getMessage() != null ? e.getMessage() : "Sync failed. Try again later.";
            }
            // A single-assignment copy is needed because the lambda below cannot capture text,
            // which is reassigned in the catch.
            String shown = text;
            // The TextView may only be changed on the UI thread.
            runOnUiThread(() -> status.setText(shown));
        }, "xstream-device-sync-ui").start();
    }
}
