/*
 * Acts as a touch layer over a photo collage that finds the seam between frames the user pressed
 * and reports drags along it. On ACTION_DOWN, hitTestEdges collects (item index, edge code) pairs
 * for movable edges within 30px of the touch, and it counts a hit only when both sides of a seam
 * are present. collectNeighbors then adds other items whose same-side edge lies on that line,
 * checkContinuity can drop those additions, and on the swap path filterDisjointPoints narrows the
 * set. Move events pass each step's distance and direction with the selection to the listener, and
 * ACTION_UP reports the release. Frame values are used as fractions of the size given to
 * setViewSize, and item indices are used as positions in the item list.
 */
package collage.edit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import collage.PhotoItem;
import com.cyvolix.cyretor.collage.ShapeGeometry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CollageEditView extends View {

    private static final String TAG = CollageEditView.class.getSimpleName();
    /**
     * Bitmap filtering and anti-aliasing apply through the software layer set in the constructor;
     * onDraw adds no drawing of its own.
     */
    private final Paint paint = new Paint();
    /**
     * When true, ACTION_DOWN never claims a seam, so no drag or release is reported for that
     * gesture.
     */
    private boolean replaceMode = false;
    private final List<PointF> pathPoints = new ArrayList<>();
    private float viewWidth;
    private float viewHeight;
    private List<PhotoItem> photoItems;
    /**
     * Each entry has x as an item index, which is also read as its position in photoItems, and y
     * as an edge code: 0 left, 1 right, 2 top, 3 bottom.
     */
    private List<Point> selectedPoints = new ArrayList<>();
    /**
     * Holds the pairs found by the hit test. checkContinuity falls back to this list, and
     * filterDisjointPoints uses its first entry as the anchor item.
     */
    private List<Point> backupPoints = new ArrayList<>();
    /**
     * Scratch point that is replaced for each item; one instance is added twice when an item
     * matches two edges in the same pass.
     */
    private Point p;
    /**
     * -1 means no image is selected; otherwise ACTION_DOWN compares it with the first two selected
     * items to choose the swap path.
     */
    private int selectedIndx = -1;
    private boolean isLeftRightEdge = false;
    private boolean isTopBottomEdge = false;
    private boolean isSwapping = false;

    public CollageEditView(Context context) {
        super(context);
        paint.setFilterBitmap(true);
        paint.setAntiAlias(true);
        setLayerType(View.LAYER_TYPE_SOFTWARE, paint);
    }

    /**
     * Walks the entries of one side in index order and checks that each item's frame starts where
     * the previous one ended, comparing floats exactly. If any gap is found, it discards the
     * neighbors added by collectNeighbors.
     */
    private void checkContinuity() {

        boolean continuous = true
                ;
        if (isLeftRightEdge) {

            // count the entries on the left edge
            int count1 = 0;
            for (int i=0; i< selectedPoints.size(); i++) {
                if (selectedPoints.get(i).y == 0) {
                    count1++;
                }
            }
            Log.d("ContinuousCheck", " count1 " + count1 + "   " + Math.abs(count1 - selectedPoints.size()));

            // check along the right edge when it holds at least as many entries as the left edge
            if (Math.abs(count1 - selectedPoints.size()) >= count1) {

                int prev = 0;
                int alphabet_K = 0;

                // Example: consecutive right entries with top/bottom 0–0.5 and 0.5–1 pass because
                // 0.5 equals 0.5. Frames 0–0.3 and 0.5–1 fail because 0.3 differs from 0.5.
                for (int i=0; i< selectedPoints.size(); i++) {
                    if (selectedPoints.get(i).y == 1) {

                        if (alphabet_K > 0) {
                            // A bottom of 1f means the previous item reaches the layout's bottom.
                            // In that case the current item's bottom is compared with the top of
                            // the first sorted entry, whatever side that entry is on.
                            if (photoItems.get(prev).frame.bottom == 1f) {

                                if (photoItems.get(selectedPoints.get(i).x).frame.bottom != photoItems.get(selectedPoints.get(0).x).frame.top) {

                                    Log.d("ContinuousCheck", " prev " + prev + "  x  " + selectedPoints.get(i).x);
                                    continuous = false;
                                }

                            } else if (photoItems.get(prev).frame.bottom != photoItems.get(selectedPoints.get(i).x).frame.top) {
                                continuous = false;
                            }
                        }
                        // prev starts at 0 but is only read after the first matching entry has set
                        // it.
                        prev = selectedPoints.get(i).x;
                        alphabet_K++;
                    }
                }

            } else {
                int prev = 0;
                int alphabet_J = 0;

                for (int i=0; i< selectedPoints.size(); i++) {
                    if (selectedPoints.get(i).y == 0) {
                        Log.d("ContinuousCheck", " viewINdx  " + selectedPoints.get(i).x);
                        if (alphabet_J > 0) {
                            if (photoItems.get(prev).frame.bottom == 1f)
                            {
                                if (photoItems.get(selectedPoints.get(i).x).frame.bottom != photoItems.get(selectedPoints.get(0).x).frame.top) {

                                    continuous = false;
                                }
                            }
                            else if (photoItems.get(prev).frame.bottom != photoItems.get(selectedPoints.get(i).x).frame.top) {
                                continuous = false;
                            }

                            Log.d("ContinuousCheck", " left B " + photoItems.get(prev).frame.bottom + "  T  " + photoItems.get(selectedPoints.get(i).x).frame.top);
                        }
                        prev = selectedPoints.get(i).x;
                        alphabet_J++;
                    }
                }
            }

        } else {
            int count1 = 0;
            for (int i=0; i< selectedPoints.size(); i++) {
                if (selectedPoints.get(i).y == 2) {
                    count1++;
                }
            }
            Log.d("ContinuousCheck", " count1 " + count1 + "   " + Math.abs(count1 - selectedPoints.size()));

            // check along the top edge when it holds at least as many entries as the bottom edge
            if (Math.abs(count1 - selectedPoints.size()) <= count1) {
                int prev = 0;
                int count2 = 0;
                for (int i=0; i< selectedPoints.size(); i++) {
                    if (selectedPoints.get(i).y == 2) {

                        if (count2 > 0) {
                            // A right of 1f marks an item at the layout's right border, so the
                            // current item's right is compared with the first sorted entry's left.
                            if (photoItems.get(prev).frame.right == 1f) {
                                if (photoItems.get(selectedPoints.get(i).x).frame.right != photoItems.get(selectedPoints.get(0).x).frame.left) {
                                    continuous = false;
                                }
                            } else if (photoItems.get(prev).frame.right != photoItems.get(selectedPoints.get(i).x).frame.left) {
                                continuous = false;
                            }

                            Log.d("ContinuousCheck", " top  R " + photoItems.get(prev).frame.right + "  L  " + photoItems.get(selectedPoints.get(i).x).frame.left);
                        }
                        prev = selectedPoints.get(i).x;
                        count2++;
                    }
                }
            } else {
                int prev = 0;
                int count2 = 0;
                for (int i=0; i< selectedPoints.size(); i++) {
                    if (selectedPoints.get(i).y == 3) {

                        if (count2 > 0) {
                            if (photoItems.get(prev).frame.right == 1f) {
                                if (photoItems.get(selectedPoints.get(i).x).frame.right != photoItems.get(selectedPoints.get(0).x).frame.left) {
                                    continuous = false;
                                }
                            } else if (photoItems.get(prev).frame.right != photoItems.get(selectedPoints.get(i).x).frame.left) {
                                continuous = false;
                            }

                            Log.d("ContinuousCheck", " bottom R " + photoItems.get(prev).frame.right + "  L  " + photoItems.get(selectedPoints.get(i).x).frame.left);
                        }
                        prev = selectedPoints.get(i).x;
                        count2++;
                    }
                }
            }

        }

        if (!continuous) {
            // After this assignment, both fields refer to the same list, holding only the hit-test
            // pairs.
            selectedPoints = backupPoints; // restore the touched points
            Log.d("ContinuousCheck", " continuous " + continuous);
        }
    }

    /*
     * Keeps only the points whose items lie within the span of shared edge
     * coordinates that encloses the first touched item.
     */
    private void filterDisjointPoints() {

        // Each list holds the boundaries of one side: the first entry's start, then each entry's
        // end, in sorted index order. For example, [0, 0.5, 1] for frames 0–0.5 and 0.5–1.
        List<Float> left = new ArrayList<>();
        List<Float> right = new ArrayList<>();

        int count1 = 0;
        int count2 = 0;
        for (int i=0; i< selectedPoints.size(); i++) {

            if (isLeftRightEdge) {
                if (selectedPoints.get(i).y == 0) {
                    if (count1 == 0) {
                        left.add(photoItems.get(selectedPoints.get(i).x).frame.top);
                    }
                    left.add(photoItems.get(selectedPoints.get(i).x).frame.bottom);

                    count1++;
                } else {
                    if (count2 == 0) {
                        right.add(photoItems.get(selectedPoints.get(i).x).frame.top);
                    }
                    right.add(photoItems.get(selectedPoints.get(i).x).frame.bottom);
                    count2++;
                }
            } else {
                if (selectedPoints.get(i).y == 2) {
                    if (count1 == 0) {
                        left.add(photoItems.get(selectedPoints.get(i).x).frame.left);
                    }
                    left.add(photoItems.get(selectedPoints.get(i).x).frame.right);
                    count1++;
                } else {
                    if (count2 == 0) {
                        right.add(photoItems.get(selectedPoints.get(i).x).frame.left);
                    }
                    right.add(photoItems.get(selectedPoints.get(i).x).frame.right);
                    count2++;
                }
            }
        }

        List<Point> points = new ArrayList<>();

        if (isLeftRightEdge) {
            // Values present on both sides are points where the seam can be split. Exact float
            // equality is required, and a value repeated in either list is added once per match.
            List<Float> commonPoints = new ArrayList<>();
            for (int i=0; i<left.size(); i++) {
                for (int j=0; j<right.size(); j++) {
                    if (left.get(i).floatValue() == right.get(j).floatValue()) {
                        commonPoints.add(left.get(i));
                    }
                }
            }

            PointF pointF = new PointF();
            for (int i=0; i<commonPoints.size() - 1; i++) {
                // Picks the consecutive pair of shared values that encloses the anchor item; if
                // several pairs match, the last one wins. Example: left [0,0.5,1], right
                // [0,0.3,0.5,1], common [0,0.5,1], anchor 0–0.5 gives the span (0,0.5).
                if (commonPoints.get(i) <= photoItems.get(backupPoints.get(0).x).frame.top && photoItems.get(backupPoints.get(0).x).frame.bottom <= commonPoints.get(i + 1)) {
                    Log.d("DisjointEdges", "x --->>>>>: " + commonPoints.get(i) + " y : " + commonPoints.get(i + 1));
                    pointF.x = commonPoints.get(i);
                    pointF.y = commonPoints.get(i + 1);
                }
            }

            for (int i=0; i< selectedPoints.size(); i++) {
                // Keeps entries whose item lies fully inside the chosen span. With the span
                // (0,0.5), items at 0–0.3 and 0.3–0.5 stay, and items at 0.5–1 are dropped.
                if (pointF.x <= photoItems.get(selectedPoints.get(i).x).frame.top && photoItems.get(selectedPoints.get(i).x).frame.bottom <= pointF.y) {
                    Point p = new Point();
                    p.x = selectedPoints.get(i).x;
                    p.y = selectedPoints.get(i).y;
                    points.add(p);
                    Log.d("DisjointEdges", "x --->>>>>: " + selectedPoints.get(i).x);
                }
            }

        } else {

            List<Float> commonPoints = new ArrayList<>();
            for (int i=0; i<left.size(); i++) {
                for (int j=0; j<right.size(); j++) {
                    if (left.get(i).floatValue() == right.get(j).floatValue()) {
                        commonPoints.add(left.get(i));
                    }
                }
            }

            // If no pair encloses the anchor, pointF stays at (0,0), so only items from 0 to 0
            // would pass.
            PointF pointF = new PointF();
            for (int i=0; i<commonPoints.size() - 1; i++) {
                if (commonPoints.get(i) <= photoItems.get(backupPoints.get(0).x).frame.left && photoItems.get(backupPoints.get(0).x).frame.right <= commonPoints.get(i + 1)) {
                    Log.d("DisjointEdges", "x --->>>>>: " + commonPoints.get(i) + " y : " + commonPoints.get(i + 1));
                    pointF.x = commonPoints.get(i);
                    pointF.y = commonPoints.get(i + 1);
                }
            }

            for (int i=0; i< selectedPoints.size(); i++) {
                if (pointF.x <= photoItems.get(selectedPoints.get(i).x).frame.left && photoItems.get(selectedPoints.get(i).x).frame.right <= pointF.y) {
                    Point p = new Point();
                    p.x = selectedPoints.get(i).x;
                    p.y = selectedPoints.get(i).y;
                    points.add(p);
                    Log.d("DisjointEdges", "x --->>>>>: " + selectedPoints.get(i).x);
                }
            }


        }

        // If nothing passes the filter, the selection is left unchanged rather than emptied.
        if (points.size() > 0) {
            selectedPoints = points;
        }
    }

    /**
     * Orders selection entries by ascending item index, which is the walking order checkContinuity
     * and filterDisjointPoints rely on.
     */
    class PointXComparator implements Comparator<Point> {
        @Override
        public int compare(Point p1, Point p2) {
            return p1.x - p2.x;
        }
    }

    /**
     * Extends the hit-test selection with every other item whose movable edge on the same side
     * sits at exactly the same coordinate. The result is then sorted and checked for continuity.
     */
    private void collectNeighbors() {

        int leftViewIndx  = -1;
        int rightViewIndx = -1;

        if (isLeftRightEdge) {  //find left or right border neighbors

            // If several hit entries share a side, the last one's index becomes that side's
            // reference item. On the left/right path, any code other than 0 counts as the right
            // side.
            for (int i=0; i<selectedPoints.size(); i++) {
                if (selectedPoints.get(i).y == 0) {
                    leftViewIndx = selectedPoints.get(i).x;
                } else {
                    rightViewIndx = selectedPoints.get(i).x;
                }
            }

            for (PhotoItem g : photoItems) {
                p = new Point();

                // The reference item itself is skipped; other items are compared with it by exact
                // float equality on the same edge.
                if (g.leftEdgeMovable && leftViewIndx != g.index) {
                    if (photoItems.get(leftViewIndx).frame.left == g.frame.left) {

                        p.x = g.index;
                        p.y = 0; // 0: left edge, 1: right edge
                        selectedPoints.add(p);
                        Log.d("OntouchEvent", "Left--->>>>  " + g.frame.left);
                    }
                }
                if (g.rightEdgeMovable && rightViewIndx != g.index) {
                    if (photoItems.get(rightViewIndx).frame.right == g.frame.right) {
                        p.x = g.index;
                        p.y = 1;
                        selectedPoints.add(p);
                    }
                }
            }

        } else {

            for (int i=0; i<selectedPoints.size(); i++) {
                if (selectedPoints.get(i).y == 2) {
                    leftViewIndx = selectedPoints.get(i).x;
                } else {
                    rightViewIndx = selectedPoints.get(i).x;
                }

            }

            for (PhotoItem g : photoItems) {
                p = new Point();

                Log.d("Arraytest", "topTouchedViewNUmber--->>>>  " + leftViewIndx + "    " + rightViewIndx);

                if (g.topEdgeMovable && leftViewIndx != g.index) {
                    if (photoItems.get(leftViewIndx).frame.top == g.frame.top) {
                        p.x = g.index;
                        p.y = 2; // 2: top edge, 3: bottom edge
                        selectedPoints.add(p);
                    }
                }

                if (g.bottomEdgeMovable && rightViewIndx != g.index) {
                    if (photoItems.get(rightViewIndx).frame.bottom == g.frame.bottom) {
                        p.x = g.index;
                        p.y = 3;
                        selectedPoints.add(p);
                    }
                }
            }
        }

        // Sorting must come before checkContinuity, because that method compares consecutive
        // entries and treats entry 0 as the first along the seam.
        Collections.sort(selectedPoints, new PointXComparator());

        for (int i=0; i<selectedPoints.size(); i++) {
            Log.d("Arraytest", "before x--->>>>  " +  selectedPoints.get(i).x + " y  " +  selectedPoints.get(i).y);
        }

        // keep the added neighbors only if they form a continuous run along the edge
        checkContinuity();

        for (int i=0; i<selectedPoints.size(); i++) {
            Log.d("Arraytest", "after x--->>>>  " +  selectedPoints.get(i).x + " y  " +  selectedPoints.get(i).y);
        }
    }

    /**
     * Used on the swap path only. It runs neighbor collection first, because filterDisjointPoints
     * needs the sorted, continuity-checked list and the anchor in backupPoints.
     */
    private void updateSelection() {

        if (isLeftRightEdge) {  //find neighbors for left or right
            collectNeighbors();
            filterDisjointPoints();
        } else {
            collectNeighbors();
            filterDisjointPoints();
        }
    }

    /**
     * Updated after every move, so each onDrag2 distance is the step since the previous event, not
     * since touch-down.
     */
    PointF lastTouch;
    boolean touchHit;
    private CollageEditView.TouchActionListener listener;

    public interface TouchActionListener {
        void onDrag2(double distance, ShapeGeometry.Direction direction, List<Point> selectedPoints, boolean isLeftRightEdge);
        void onDragRelease(List<Point> selectedPoints, boolean isLeftRightEdge);
    }

    /**
     * Resets both selection lists and records every movable edge within 30px of the touch. The
     * touch must also fall inside that edge's length, shortened by 30px at each end. It returns
     * true only when a vertical seam (some left and some right edge) or a horizontal seam (some
     * top and some bottom edge) is found; a vertical seam takes priority.
     */
    private boolean hitTestEdges() {

        boolean right = false;
        isLeftRightEdge = false;

        boolean left = false;
        boolean top = false;

        isTopBottomEdge = false;
        boolean bottom = false;

        selectedPoints = new ArrayList<Point>();
        backupPoints = new ArrayList<Point>();

        // find the item edges within 30px of the touch
        for (PhotoItem g : photoItems) {

            p = new Point();
            if (g.leftEdgeMovable) {// left edge

                // Example: viewWidth 1000 and left 0.5 place the edge at 500px, so x must lie in
                // (470,530). With top 0, bottom 0.5 and viewHeight 800, y must lie in (30,370).
                if ((lastTouch.x > g.frame.left * viewWidth - 30f && lastTouch.x < g.frame.left * viewWidth + 30f)
                        && (lastTouch.y > g.frame.top * viewHeight + 30f && lastTouch.y < g.frame.bottom * viewHeight - 30f)) {
                    p.x = g.index;
                    p.y = 0;
                    selectedPoints.add(p);
                    backupPoints.add(p);
                    left = true;
                }

            }

            if (g.rightEdgeMovable) {// right edge
                if ((lastTouch.x > g.frame.right * viewWidth - 30f && lastTouch.x < g.frame.right * viewWidth + 30f)
                        && (lastTouch.y > g.frame.top * viewHeight + 30f && lastTouch.y < g.frame.bottom * viewHeight - 30f)
                        ) {
                    p.x = g.index;
                    p.y = 1;
                    selectedPoints.add(p);
                    backupPoints.add(p);
                    right = true;
                }
            }

            if (g.bottomEdgeMovable) {// bottom edge
                if ((lastTouch.y < g.frame.bottom * viewHeight + 30f && lastTouch.y > g.frame.bottom * viewHeight - 30f)
                        && (lastTouch.x > g.frame.left * viewWidth + 30f && lastTouch.x < g.frame.right * viewWidth - 30f))
                {
                    p.x = g.index;
                    p.y = 3;
                    selectedPoints.add(p);
                    backupPoints.add(p);
                    bottom = true;
                }
            }

            if (g.topEdgeMovable) {// top edge
                if ((lastTouch.y < g.frame.top * viewHeight + 30f && lastTouch.y > g.frame.top * viewHeight - 30f)
                        && (lastTouch.x > g.frame.left * viewWidth + 30f && lastTouch.x < g.frame.right * viewWidth - 30f))
                {
                    p.x = g.index;
                    p.y = 2;
                    selectedPoints.add(p);
                    backupPoints.add(p);
                    top = true;
                }
            }

        }

        // A success requires at least two entries, which ACTION_DOWN relies on when it reads
        // entries 0 and 1.
        if (right && left) {
            isLeftRightEdge = true;
            return true;
        } else if (top && bottom) {
            isTopBottomEdge = true;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Must be called before touches arrive, since the hit test scales fractional frames by these
     * values.
     */
    public void setViewSize(float width, float height) {
        viewWidth = width;
        viewHeight = height;
    }

    public float getViewHeight() {
        return viewHeight;
    }

    public float getViewWidth() {
        return viewWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        double distance;
        ShapeGeometry.Direction drawnDirection;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            {
                // Returning true here is what makes the view receive the rest of the gesture;
                // returning false leaves later move and up events to other views.
                lastTouch = new PointF(event.getX(), event.getY());
                touchHit = hitTestEdges();
                if (!replaceMode && touchHit) {
                    // Takes the swap path when the selected image is one of the first two items
                    // hit on the seam.
                    if (selectedIndx != -1 && (selectedIndx == selectedPoints.get(0).x || selectedIndx == selectedPoints.get(1).x)) {
                        isSwapping = true;
                        updateSelection();
                    } else {
                        isSwapping = false;
                        collectNeighbors();
                    }
                    return true;
                }

                Log.d("SelectedDragTest", "ACTION_DOWN--->>>> for image ");
                return false;

            }
            case MotionEvent.ACTION_MOVE:
            {
                PointF newTouch = new PointF(event.getX(), event.getY());
                // ShapeGeometry turns the step into a distance and, from its angle, a Direction
                // that the listener uses to move the seam.
                distance = ShapeGeometry.distance(lastTouch, newTouch);
                drawnDirection = ShapeGeometry.Direction.fromAngle(ShapeGeometry.angleDegrees(lastTouch.x, lastTouch.y, newTouch.x, newTouch.y));
                // setOnImageClickListener must have been called before a drag, since move and up
                // events call the listener directly.
                listener.onDrag2(distance, drawnDirection, selectedPoints, isLeftRightEdge);
                lastTouch.x = newTouch.x;
                lastTouch.y = newTouch.y;
                return false;
            }
            case MotionEvent.ACTION_UP:
                Log.d("SelectedDragTest", "ACTION_UP--->>>>  ");
                // Passes the final selection so the listener can settle the frames once the finger
                // lifts.
                listener.onDragRelease(selectedPoints, isLeftRightEdge);
                return false;
            case MotionEvent.ACTION_CANCEL:
            default:
                // ACTION_CANCEL takes the default path, so no release callback is made for a
                // cancelled gesture.
                return super.onTouchEvent(event);

        }

    }

    public void setOnImageClickListener(CollageEditView.TouchActionListener listener) {
        this.listener = listener;
    }

    public void setReplaceMode(boolean replaceMode) {
        this.replaceMode = replaceMode;
    }

    /**
     * Pass -1 to clear the selection so ACTION_DOWN never takes the swap path.
     */
    public void setSelectedImageViewIndx(int selectedIndx) {
        this.selectedIndx = selectedIndx;
    }

    /**
     * The list is kept by reference and read on every touch. Each item's index must match its
     * position, because lookups use photoItems.get(index).
     */
    public void setmPhotoItems(List<PhotoItem> photoItems) {
        this.photoItems = photoItems;
    }
}
