package tools;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Starts at once: the view shows the seconds left followed by the unit and, unless clickable is
 * true, can't be pressed; at the end its text and state come back.
 */
public class Countdown extends CountDownTimer {
    private TextView view;
    private String unit;
    private CharSequence oldText;

    public Countdown(Context context, TextView view, long seconds, String unit, boolean clickable) {
        super(seconds * 1000, 1000);
        this.view = view;
        this.unit = unit;
        oldText = view.getText();
        view.setEnabled(clickable);
        view.setClickable(clickable);
        view.setText(seconds + unit);
        start();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        view.setText((millisUntilFinished + 500) / 1000 + unit);
    }

    @Override
    public void onFinish() {
        view.setText(oldText);
        view.setEnabled(true);
        view.setClickable(true);
    }
}
