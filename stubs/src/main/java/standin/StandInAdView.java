// Shared by the ad network stand-ins (KuaiShou, Mintegral, Baidu, Sigmob); it stands in for no
// network class. A plain view for a served ad: it reports itself shown once attached to a window,
// clicked when its content is tapped, played once its play time has passed on the main looper,
// and closed (with whether it had played) from its close or skip button, or the back key when it
// is shown full screen.
package standin;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

public class StandInAdView extends FrameLayout {

    public interface Events {
        void onShown();

        void onClicked();

        void onPlayed();

        void onClosed(boolean played);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Events events;
    private final long playMs;
    private final Runnable playEnd;
    private boolean shown;
    private boolean played;
    private boolean closed;
    private Dialog dialog;

    /** closeLabel null: no close button; playMs 0: nothing plays. */
    public StandInAdView(Context context, String text, String closeLabel, long playMs, Events events) {
        super(context);
        this.events = events;
        this.playMs = playMs;
        this.playEnd = () -> {
            played = true;
            events.onPlayed();
        };
        TextView content = new TextView(context);
        content.setText(text);
        content.setGravity(Gravity.CENTER);
        content.setTextColor(0xFF202020);
        content.setBackgroundColor(0xFFE8E8E8);
        content.setTag("ad");
        content.setOnClickListener(v -> events.onClicked());
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (closeLabel != null) {
            Button close = new Button(context);
            close.setText(closeLabel);
            close.setTag("close");
            close.setOnClickListener(v -> close());
            addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    Gravity.TOP | Gravity.END));
        }
    }

    public static void runOnMain(Runnable task) {
        MAIN.post(task);
    }

    /** Runs whenShown on the main looper once view is attached to a window. */
    public static void whenShown(View view, Runnable whenShown) {
        if (view.isAttachedToWindow()) {
            runOnMain(whenShown);
            return;
        }
        view.addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                whenShown.run();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!shown) {
            shown = true;
            events.onShown();
            if (playMs > 0) {
                MAIN.postDelayed(playEnd, playMs);
            }
        }
    }

    public void showFullScreen() {
        dialog = new Dialog(getContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(this);
        dialog.setOnCancelListener(d -> close());
        dialog.show();
    }

    public void close() {
        if (closed) {
            return;
        }
        closed = true;
        MAIN.removeCallbacks(playEnd);
        if (dialog != null) {
            dialog.dismiss();
        }
        events.onClosed(played);
    }
}
