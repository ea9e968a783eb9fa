/*
 * Draws thin divider lines between menu rows without reserving space for them. onDrawOver runs
 * after the children are drawn, so each line is painted over the row edge. getItemOffsets leaves
 * the offsets unchanged, so rows are not pushed apart.
 */
package android.assignment.com.jhatpatconnection.Adapter;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class NavigationItemDecoration extends RecyclerView.ItemDecoration {

    Paint paintWhite;
    Activity activity;

    public NavigationItemDecoration(Activity activity) {
        this.activity = activity;
        // Stroke style with the default width of zero gives a one-pixel hairline.
        paintWhite = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintWhite.setStyle(Paint.Style.STROKE);

    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(canvas, parent, state);
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        // a line above every child, plus one below the last child
        for (int childCount = 0; childCount < parent.getChildCount(); childCount++) {
            View child = parent.getChildAt(childCount);
            if ((childCount) == (parent.getChildCount() - 1)) {
                // Decorated bounds come from the layout manager and include offsets added by any
                // other decorations.
                canvas.drawLine(manager.getDecoratedLeft(child), (manager.getDecoratedBottom(child)),
                        (manager.getDecoratedRight(child)), manager.getDecoratedBottom(child), paintWhite);
            }

            canvas.drawLine(manager.getDecoratedLeft(child), (manager.getDecoratedTop(child)),
                    (manager.getDecoratedRight(child)), manager.getDecoratedTop(child), paintWhite);

        }

    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
    }
}
