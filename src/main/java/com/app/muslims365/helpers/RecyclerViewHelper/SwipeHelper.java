/*
 * Reveals action buttons behind a row swiped to the left and turns taps on them into listener
 * calls. While a swipe is drawn, onChildDraw asks instantiateUnderlayButton for the row's buttons
 * once, caches them by adapter position in buttonsBuffer, limits the row's travel to the buttons'
 * total width and paints them, and each UnderlayButton keeps the rectangle it was last drawn in.
 * onSwiped then marks that position open and takes its buttons from the cache. The item touch
 * listener sends touches inside the open row to the gesture detector, and recoverSwipedItem clears
 * the open state and rebinds the row.
 */
package com.app.muslims365.helpers.RecyclerViewHelper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Swiping a row to the left uncovers the buttons that instantiateUnderlayButton gives it. The row
 * stays open until a tap: a tap on a button calls its listener with the row's adapter position,
 * and any tap closes the row again. The caller attaches it with an ItemTouchHelper.
 */
public abstract class SwipeHelper extends ItemTouchHelper.SimpleCallback {

    /**
     * Width of one button in dp, turned into pixels once in the constructor, so a row with n
     * buttons opens n times that far.
     */
    private static final int BUTTON_WIDTH_DP = 80;

    private final Context context;
    private final RecyclerView recyclerView;
    private final float buttonWidth;
    private final GestureDetector gestureDetector;
    /** Buttons made for each position while it is being swiped. */
    private final Map<Integer, ArrayList<UnderlayButton>> buttonsBuffer = new HashMap<>();
    /** Buttons of the open row. */
    private ArrayList<UnderlayButton> buttons = new ArrayList<>();
    /**
     * Adapter position of the open row, or -1 when no row is open; the touch listener ignores
     * every touch while it is -1.
     */
    private int swipedPos = -1;

    public SwipeHelper(Context context, RecyclerView recyclerView) {
        // No drag directions and only left swipes; a swipe only marks the row open, and onSwiped
        // takes nothing out of the adapter.
        super(0, ItemTouchHelper.LEFT);
        this.context = context;
        this.recyclerView = recyclerView;
        this.buttonWidth = BUTTON_WIDTH_DP * context.getResources().getDisplayMetrics().density;
        this.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Click regions come from the last onDraw, so only buttons already painted can be
                // hit; the break stops at the first button that takes the tap.
                for (UnderlayButton button : buttons) {
                    if (button.onClick(e.getX(), e.getY())) break;
                }
                // Runs after any listener call, so the row closes whether or not a button was hit.
                recoverSwipedItem();
                return true;
            }
        });
        recyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                if (swipedPos < 0) return false;
                // Null when the open row has scrolled out of view; then only a new touch-down
                // closes it.
                RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(swipedPos);
                // Taps on the open row may hit a button; a touch anywhere else closes the row.
                if (holder != null && e.getY() > holder.itemView.getTop() && e.getY() < holder.itemView.getBottom()) {
                    // Only the vertical span is tested here; each button's own rectangle decides
                    // whether a tap lands on it.
                    gestureDetector.onTouchEvent(e);
                } else if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    recoverSwipedItem();
                }
                // Never intercepts, so the list keeps handling scrolls and taps normally while
                // this listener watches them.
                return false;
            }
        });
    }

    /**
     * Adds the buttons of the row in viewHolder to underlayButtons, from right to left.
     */
    public abstract void instantiateUnderlayButton(RecyclerView.ViewHolder viewHolder, ArrayList<UnderlayButton> underlayButtons);

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        int pos = viewHolder.getAdapterPosition();
        // Swiping a different row closes the previous one first; swiping the open row again keeps
        // it open.
        if (swipedPos != pos) recoverSwipedItem();
        swipedPos = pos;
        ArrayList<UnderlayButton> swipedButtons = buttonsBuffer.get(pos);
        // If no frame was drawn for this position, an empty list leaves nothing to tap.
        buttons = swipedButtons != null ? swipedButtons : new ArrayList<UnderlayButton>();
        // Emptying the cache makes the next swipe ask instantiateUnderlayButton again, this row
        // included.
        buttonsBuffer.clear();
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        int pos = viewHolder.getAdapterPosition();
        float translationX = dX;
        View itemView = viewHolder.itemView;
        // Other action states, a dX of zero or more, and rows without a position pass dX through
        // unchanged and get no buttons.
        if (pos >= 0 && actionState == ItemTouchHelper.ACTION_STATE_SWIPE && dX < 0) {
            ArrayList<UnderlayButton> rowButtons = buttonsBuffer.get(pos);
            // Built once per position per swipe rather than on every frame.
            if (rowButtons == null) {
                rowButtons = new ArrayList<>();
                instantiateUnderlayButton(viewHolder, rowButtons);
                buttonsBuffer.put(pos, rowButtons);
            }
            // A full swipe uncovers exactly the width of the buttons.
            translationX = dX * rowButtons.size() * buttonWidth / itemView.getWidth();
            // Example: a 1080 px row with two 160 px buttons and a dX of -540 gives -160, which is
            // half of the 320 px the buttons need.
            drawButtons(c, itemView, rowButtons, pos, translationX);
        }
        super.onChildDraw(c, recyclerView, viewHolder, translationX, dY, actionState, isCurrentlyActive);
    }

    private void drawButtons(Canvas c, View itemView, ArrayList<UnderlayButton> rowButtons, int pos, float translationX) {
        float right = itemView.getRight();
        // Each button gets an equal share of the uncovered strip, laid out from the row's right
        // edge leftward, so the first button in the list is the rightmost.
        float width = -translationX / rowButtons.size();
        for (UnderlayButton button : rowButtons) {
            float left = right - width;
            button.onDraw(context, c, new RectF(left, itemView.getTop(), right, itemView.getBottom()), pos);
            right = left;
        }
    }

    private void recoverSwipedItem() {
        int pos = swipedPos;
        // Cleared before the adapter is notified, so the rebind redraws the row closed and no
        // button stays tappable.
        swipedPos = -1;
        buttons = new ArrayList<>();
        if (pos >= 0 && recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyItemChanged(pos);
        }
    }

    public interface UnderlayButtonClickListener {
        void onClick(int pos, int type);
    }

    public static class UnderlayButton {
        private final int id;
        private final String text;
        private final int imageResId;
        private final int color;
        private final UnderlayButtonClickListener clickListener;
        private int pos;
        private RectF clickRegion;

        public UnderlayButton(int id, String text, int imageResId, int color, UnderlayButtonClickListener clickListener) {
            this.id = id;
            this.text = text;
            this.imageResId = imageResId;
            this.color = color;
            this.clickListener = clickListener;
        }

        /**
         * Calls the listener with the row position and this button's id when (x, y) lies on it.
         */
        public boolean onClick(float x, float y) {
            if (clickRegion != null && clickRegion.contains(x, y)) {
                // Passes the position recorded at draw time, with this button's id as the second
                // argument.
                clickListener.onClick(pos, id);
                return true;
            }
            return false;
        }

        void onDraw(Context context, Canvas c, RectF rect, int pos) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(color);
            c.drawRect(rect, paint);

            // The icon sits in the middle with the text under it.
            float textSize = 12 * context.getResources().getDisplayMetrics().scaledDensity;
            // A third of the shorter side: a 160 by 200 rect gives about 53 px.
            float iconSize = Math.min(rect.width(), rect.height()) / 3;
            Drawable icon = imageResId != 0 ? ContextCompat.getDrawable(context, imageResId) : null;
            if (icon != null) {
                int left = (int) (rect.centerX() - iconSize / 2);
                // Raised by half the text size so the icon and the label sit together around the
                // centre.
                int top = (int) (rect.centerY() - iconSize / 2 - textSize / 2);
                icon.setBounds(left, top, left + (int) iconSize, top + (int) iconSize);
                icon.draw(c);
            }
            paint.setColor(Color.WHITE);
            paint.setTextSize(textSize);
            paint.setTextAlign(Paint.Align.CENTER);
            // With an icon, the baseline falls one text size below the icon; without one, the
            // label is centred on its own.
            float textY = icon != null ? rect.centerY() + iconSize / 2 + textSize : rect.centerY() + textSize / 2;
            c.drawText(text, rect.centerX(), textY, paint);

            // Kept so that onClick matches later taps against the spot that was actually painted.
            this.clickRegion = rect;
            this.pos = pos;
        }
    }
}
