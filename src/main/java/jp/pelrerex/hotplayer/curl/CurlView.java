/*
 * Shows pages in a GLSurfaceView and turns touch input into page curls and pinch zoom, using three
 * PageTexture slots (left, right, curl) whose references are swapped between roles instead of
 * reloading every page. onTouch maps raw MotionEvents through touchState: 0 for page turning, 1
 * for panning a zoomed page, 2 for a pinch. startFlip and startDrag move a page into the curl slot
 * and pick an animation target, and updateCurl and applyCurl turn a touch point into a clamped
 * curl point, direction and radius. onBeforeDraw, the CurlCallback hook, steps the release
 * animation and at its end swaps slots and moves currentIndex. updatePages rebuilds every slot
 * from currentIndex and curlState, but only once a provider and a positive page size are known.
 */
package jp.pelrerex.hotplayer.curl;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Acts as its own touch listener (registered in init) and as the CurlCallback given to the
 * CurlRenderer it creates, so the renderer reports page size, surface readiness and the pre-draw
 * step back here.
 */
public class CurlView
    extends GLSurfaceView
    implements View.OnTouchListener, CurlCallback
{
    /**
     * Midpoint of the two pointers, taken when a second finger lands.
     */
    private PointF midPoint;
    /**
     * Set by setSwipeSpeed and zeroed on release; its sign decides whether an undragged release
     * snaps the curl to a third of the width.
     */
    private float swipeSpeed;
    /**
     * Start time, in milliseconds, of the current release animation; onBeforeDraw measures
     * progress from it.
     */
    private long lastTouchTime;
    /**
     * Where the running animation sends the curl: 2 lets it fall back onto the right side, 1
     * carries it onto the left side; onBeforeDraw uses it to decide which slots swap.
     */
    private int dragDirection;
    /**
     * Slot whose page is currently being curled; after a flip it takes over the role of a page
     * that moved.
     */
    private PageTexture curlPage;
    private PageTexture leftPage;
    private CurlPageSource pageProvider;
    private PageTexture rightPage;
    private CurlRenderer renderer;
    private PageSizeListener sizeListener;
    /**
     * 0 = page turning, 1 = one finger panning a zoomed page, 2 = two-finger pinch.
     */
    private int touchState = 0;
    /**
     * When true, currentIndex may equal the page count, one past the last page; when false,
     * forward flips stop at the last page.
     */
    private boolean allowPageEnd = true;
    private boolean animating = false;
    /**
     * Length of the release animation in milliseconds.
     */
    private long animationDuration = 300L;
    private PointF animStart = new PointF();
    private PointF animTarget = new PointF();
    private PointF curlDirection = new PointF();
    private PointF curlPosition = new PointF();
    // 0: no curl, 1: curling the left page, 2: curling the right page
    private int curlState = 0;
    private int currentIndex = 0;
    /**
     * Page corner that the curl is anchored to. Its y is clamped with rect top as the upper bound
     * and bottom as the lower bound, so in mapped coordinates top lies above bottom.
     */
    private PointF cornerPoint = new PointF();
    private boolean pressureEnabled = false;
    /**
     * Page size from onSizeChanged2; -1 until then, which keeps updatePages from doing anything.
     */
    private int pageHeight = -1;
    private int pageWidth = -1;
    /**
     * Position and pressure fed to updateCurl; replaced with a fresh DragState when a pinch
     * begins.
     */
    private DragState touch = new DragState(this);
    /**
     * Gates whether the left page slot is added to the renderer.
     */
    private boolean backVisible = true;
    // View mode; 3 while zoomed
    private int mode = 1;
    /**
     * Direction of the last startFlip (1 backward, 2 forward); resetFlip uses it to undo the slot
     * swap, and release snapping checks it.
     */
    private int flipDirection = 0;
    /**
     * curlState as it was before startFlip, restored by resetFlip.
     */
    private int savedState = 0;
    /**
     * In page-turn mode, marks that a move has passed the 5-pixel threshold, so later events pass
     * through unchanged.
     */
    private boolean wasPressed = false;
    /**
     * Set when the gesture began with a real move or crossed the vertical middle; cleared at the
     * end of an UP or CANCEL.
     */
    private boolean dragged = false;
    /**
     * Where the finger went down; flip direction and the position of synthetic presses are judged
     * from it.
     */
    private PointF downPoint = new PointF();
    private PointF prevPoint = new PointF();
    /**
     * Last finger position while panning; each MOVE pans by its offset from this point and then
     * stores the new point.
     */
    private PointF zoomPoint = new PointF();
    private PointF zoomDelta = new PointF();
    private float zoomScale = 1.0F;
    /**
     * Scale left over from the previous pinch, multiplied into the next pinch ratio so zoom
     * continues instead of restarting at 1.
     */
    private float zoomRemain = 0.0F;
    /**
     * Finger distance when the pinch began, used as the divisor of the scale; starts at 1 so it is
     * never zero.
     */
    private float pinchDistance = 1.0F;
    private boolean curling = false;
    /**
     * Keeps resetFlip from running twice for the same flip; startFlip clears it at its end.
     */
    private boolean skipNext = false;
    /**
     * Set by startFlip and cleared on each new press; resetFlip acts only while it is set.
     */
    boolean flipping = false;

    public CurlView(Context context)
    {
        super(context);
        init();
    }

    public CurlView(Context context, AttributeSet attributeset)
    {
        super(context, attributeset);
        init();
    }

    /**
     * Delegates to the two-argument form; defStyle is not passed on.
     */
    public CurlView(Context context, AttributeSet attributeset, int defStyle)
    {
        this(context, attributeset);
    }

    /**
     * Average of pointers 0 and 1, e.g. (100,200) and (300,400) give (200,300); it reads pointer
     * index 1, so it is called only when a second pointer goes down.
     */
    private static PointF adhocPointF(MotionEvent event)
    {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        return new PointF(x / 2.0F, y / 2.0F);
    }

    /**
     * Straight-line distance between the first two pointers, e.g. (0,0) and (30,40) give 50; with
     * one pointer it returns 0, which callers treat as no reading and keep the old pinchDistance.
     */
    private static float computeTouchDistance(MotionEvent event)
    {
        if(event.getPointerCount() > 1)
        {
            float dx = event.getX(1) - event.getX(0);
            float dy = event.getY(1) - event.getY(0);
            return (float)Math.sqrt(dx * dx + dy * dy);
        } else
        {
            return 0.0F;
        }
    }

    /**
     * Undoes the slot rearrangement of a flip that startFlip began when a pinch interrupts it: the
     * curl slot goes back into the role it was taken from, pages are laid flat again and curlState
     * returns to savedState.
     */
    private void resetFlip()
    {
        if(!skipNext && flipping)
        {
            skipNext = true;
            curlPosition = new PointF();
            curlDirection = new PointF();
            // The tag is read before the swap because curlPage then points at another slot.
            int curlIndex = curlPage.getTag();
            animating = false;
            PageTexture page;
            // Mirrors startFlip, which takes the curl page from the right slot for direction 2 and
            // from the left slot for direction 1.
            if(2 == flipDirection)
            {
                page = rightPage;
                rightPage = curlPage;
            } else
            {
                page = leftPage;
                leftPage = curlPage;
            }
            curlPage = page;
            // All three slots are removed first; only those whose index is in range are added
            // back.
            renderer.removePage(leftPage);
            renderer.removePage(rightPage);
            renderer.removePage(curlPage);
            if(1 == flipDirection)
            {
                if(dragDirection == 1)
                {
                    if(currentIndex > 0)
                    {
                        leftPage.setFlipped(true);
                        leftPage.setRect(renderer.getPageRect(1));
                        leftPage.reset();
                        renderer.addPage(leftPage);
                    }
                    // The right page exists only while currentIndex is a real page; with
                    // allowPageEnd it can equal the count, leaving the right side empty.
                    if(currentIndex < pageProvider.getPageCount())
                    {
                        rightPage.setRect(renderer.getPageRect(2));
                        rightPage.setFlipped(false);
                        rightPage.reset();
                        renderer.addPage(rightPage);
                    }
                } else
                {
                    if(currentIndex > 0)
                    {
                        leftPage.setFlipped(true);
                        leftPage.setRect(renderer.getPageRect(1));
                        leftPage.reset();
                        renderer.addPage(leftPage);
                    }
                    if(currentIndex < pageProvider.getPageCount())
                    {
                        renderer.addPage(rightPage);
                    }
                }
                // The slot that now holds the curl role gets the index read earlier and has its
                // page data reloaded.
                curlPage.setTag(curlIndex);
                loadPage(curlPage.getPageData(), curlIndex);
                curlPage.setRect(renderer.getPageRect(1));
            } else
            {
                if(currentIndex > 1)
                {
                    leftPage.setFlipped(true);
                    leftPage.setRect(renderer.getPageRect(1));
                    leftPage.reset();
                    if(backVisible)
                    {
                        renderer.addPage(leftPage);
                    }
                }
                if(currentIndex < pageProvider.getPageCount())
                {
                    rightPage.setFlipped(false);
                    rightPage.setRect(renderer.getPageRect(2));
                    rightPage.reset();
                    renderer.addPage(rightPage);
                }
                // Same test startFlip uses to place the curl page: on the right side unflipped in
                // modes 1 and 3, or for a left curl in mode 2.
                if(mode == 1 || 3 == mode || curlState == 1 && mode == 2)
                {
                    curlPage.setRect(renderer.getPageRect(2));
                    curlPage.setFlipped(false);
                } else
                {
                    // Otherwise the curl slot shows the page before currentIndex, flipped on the
                    // left.
                    curlPage.setTag(currentIndex - 1);
                    loadPage(curlPage.getPageData(), currentIndex - 1);
                    curlPage.setRect(renderer.getPageRect(1));
                    curlPage.setFlipped(true);
                }
            }
            curlPage.reset();
            renderer.addPage(curlPage);
            // Restores the curl state that was active before the interrupted flip.
            curlState = savedState;
            requestRender();
        }
    }

    /**
     * Asks the provider to fill the slot's bitmap holder with the page at index.
     */
    private void loadPage(PageBitmaps pageData, int index)
    {
        pageProvider.setPage(pageData, index);
    }

    /**
     * Rebuilds all slots: the right shows currentIndex and the left the page before it. A left
     * curl (state 1) takes the left index and pushes the left back one; a right curl (state 2)
     * takes the right index and pushes the right forward one. For example, currentIndex 4 with
     * curlState 2 gives curl 4, right 5 and left 3. Any index outside 0 to count-1 leaves its slot
     * out of the renderer.
     */
    private void updatePages()
    {
        if(pageProvider == null)
        {
            return;
        }
        if(pageWidth <= 0 || pageHeight <= 0)
        {
            return;
        } else
        {
            // Does nothing while zoomed (mode 3).
            if(mode == 3)
            {
                return;
            }
            renderer.removePage(leftPage);
            renderer.removePage(rightPage);
            renderer.removePage(curlPage);
            int rightIndex = currentIndex;
            int leftIndex = rightIndex - 1;
            int curlIndex;
            if(curlState == 1)
            {
                curlIndex = leftIndex;
                leftIndex--;
            } else
                if(curlState == 2)
                {
                    curlIndex = rightIndex;
                    rightIndex++;
                } else
                {
                    curlIndex = -1;
                }
            if(rightIndex >= 0 && rightIndex < pageProvider.getPageCount())
            {
                rightPage.setTag(rightIndex);
                loadPage(rightPage.getPageData(), rightIndex);
                rightPage.setFlipped(false);
                rightPage.setRect(renderer.getPageRect(2));
                rightPage.reset();
                renderer.addPage(rightPage);
            }
            if(leftIndex >= 0 && leftIndex < pageProvider.getPageCount())
            {
                leftPage.setTag(leftIndex);
                loadPage(leftPage.getPageData(), leftIndex);
                leftPage.setFlipped(true);
                leftPage.setRect(renderer.getPageRect(1));
                leftPage.reset();
                if(backVisible)
                {
                    renderer.addPage(leftPage);
                }
            }
            if(curlIndex >= 0 && curlIndex < pageProvider.getPageCount())
            {
                curlPage.setTag(curlIndex);
                loadPage(curlPage.getPageData(), curlIndex);
                // A right curl sits unflipped on the right after loading? No: it is marked flipped
                // and placed at rect 2, while a left curl is unflipped at rect 1.
                if(curlState == 2)
                {
                    curlPage.setFlipped(true);
                    curlPage.setRect(renderer.getPageRect(2));
                } else
                {
                    curlPage.setFlipped(false);
                    curlPage.setRect(renderer.getPageRect(1));
                }
                curlPage.reset();
                renderer.addPage(curlPage);
            }
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Read before the switch because release zeroes the field, while the release branch below
        // still needs the value.
        float speed = swipeSpeed;
        MotionEvent simulatedEvent = null;
        // Android action codes: 0 DOWN, 1 UP, 2 MOVE, 3 CANCEL, 6 POINTER_UP; 261 and 262 are
        // POINTER_DOWN and POINTER_UP with pointer index 1 in the upper bits.
        int action = event.getAction();
        // Raw actions are mapped to internal codes: 99999 first press,
        // 99998 tap release, 99997 release at the edge of a zoomed page.
        if(touchState == 0) {
            // In page-turn mode the raw DOWN only records downPoint (99999). Moves under 5 pixels
            // across are swallowed, the first larger move becomes a synthetic DOWN that starts the
            // flip, and an UP with no such move becomes a tap. Example: down at x=100, a move to
            // 103 is dropped and a move to 106 becomes DOWN.
            if(action == 0) {
                action = 99999;
            } else
                if(261 == action) {
                    action = 261;
                } else
                    if(1 == action || Math.abs(downPoint.x - event.getX()) >= 5F) {
                        if(!(wasPressed) && 1 == action) {
                            action = 99998;
                        } else
                            if(!(wasPressed)) {
                                wasPressed = true;
                                action = 0;
                            }
                    } else {
                        return true;
                    }
        } else
            if(touchState == 1) {
                // While panning, a release within 5 pixels on both axes is a tap. A release at a
                // renderer limit becomes 99997 with a synthetic DOWN placed 2 pixels inside the
                // 2/3 or 1/3 line and just below mid-height; for width 900 that is x=602 at the
                // right limit and x=298 at the left.
                if(action == 0) {
                    downPoint.x = event.getX();
                    downPoint.y = event.getY();
                } else
                    if(1 == action && Math.abs(downPoint.x - event.getX()) < 5F && Math.abs(downPoint.y - event.getY()) < 5F) {
                        action = 99998;
                    } else
                        if(1 == action && renderer.isAtAnyLimit()) {
                            if(renderer.isAtRightLimit()) {
                                downPoint.x = prevPoint.x = zoomPoint.x = getWidth() / 3 * 2 + 2;
                                simulatedEvent = MotionEvent.obtain(event.getDownTime(), event.getEventTime(), 0, getWidth() / 3 * 2 + 2, getHeight() / 2 + 2, 0);
                            } else
                                if(!(renderer.isAtLeftLimit())) {
                                    // At a limit but not the left or right one, the real event is
                                    // reused.
                                    simulatedEvent = event;
                                } else {
                                    downPoint.x = prevPoint.x = zoomPoint.x = getWidth() / 3 - 2;
                                    simulatedEvent = MotionEvent.obtain(event.getDownTime(), event.getEventTime(), 0, getWidth() / 3 - 2, getHeight() / 2 + 2, 0);
                                }
                            action = 99997;
                        }
            }
        switch(action) {
        default:
            break;

        case 0: // '\0'
            prevPoint.x = zoomPoint.x = event.getX();
            prevPoint.y = zoomPoint.y = event.getY();
            break;

        case 1: // '\001'
        case 3: // '\003'
            wasPressed = false;
            swipeSpeed = 0.0F;
            break;

        case 2: // '\002'
            break;

        case 6: // '\006'
            wasPressed = false;
            swipeSpeed = 0.0F;
            break;

        // First press only clears flipping and records downPoint; nothing moves until the finger
        // travels.
        case 99999:
            flipping = false;
            downPoint.x = event.getX();
            downPoint.y = event.getY();
            return true;

        case 99998:
            swipeSpeed = 0.0F;
            prevPoint.x = zoomPoint.x = event.getX();
            prevPoint.y = zoomPoint.y = event.getY();
            break;

        // Leaves zoom for page turning at scale 1. y is set below mid-height so the lower-third
        // checks in startDrag pass for the synthetic event.
        case 99997:
            touchState = 0;
            setViewMode(2);
            resetZoom();
            renderer.setZoom(zoomScale);
            prevPoint.y = getHeight() / 2 + 2;
            renderer.resetEdgeFlags();
            break;

        // A second finger switches to pinching and stops any running animation.
        case 261:
            touchState = 2;
            animating = false;
            break;
        }
        // Outside a pinch, touches are refused while animating or without a page provider.
        if(touchState != 2 && (animating || pageProvider == null)) {
            return false;
        }
        boolean render = false;
        if(touchState == 0) {
            RectF rightRect = renderer.getPageRect(2);
            RectF leftRect = renderer.getPageRect(1);
            // Synthetic DOWN, tap and edge events start from downPoint rather than the current
            // event, so the curl begins where the finger landed; UP is left for the release
            // branch.
            if(action == 0 || 99998 == action || 99997 == action) {
                touch.position.set(downPoint.x, downPoint.y);
                renderer.mapToView(touch.position);
                // Without pressure input a fixed 0.8 is used; updateCurl scales the radius by 1
                // minus pressure, so this gives a fifth of the base radius.
                if(!(pressureEnabled)) {
                    touch.pressure = 0.8F;
                } else {
                    touch.pressure = event.getPressure();
                }
            } else
                if(1 != action) {
                    touch.position.set(event.getX(), event.getY());
                    renderer.mapToView(touch.position);
                    if(!(pressureEnabled)) {
                        touch.pressure = 0.8F;
                    } else {
                        touch.pressure = event.getPressure();
                    }
                }
            switch(action) {
            default:
                break;

            // Picks the flip: started in the right half and moved right curls back (1); started in
            // the left half and moved left curls forward (2); otherwise the half alone decides.
            // Example width 800: down at 500 and move to 520 curls back if currentIndex > 0.
            case 0: // '\0'
                cornerPoint.set(touch.position);
                if(cornerPoint.y > rightRect.top) {
                    cornerPoint.y = rightRect.top;
                } else
                    if(cornerPoint.y < rightRect.bottom) {
                        cornerPoint.y = rightRect.bottom;
                    }
                if(downPoint.x >= (float)(getWidth() / 2) && downPoint.x < event.getX() && currentIndex > 0) {
                    cornerPoint.x = leftRect.left;
                    startFlip(1);
                    dragged = true;
                } else
                    if(downPoint.x < (float)(getWidth() / 2) && downPoint.x >= event.getX() && currentIndex < pageProvider.getPageCount()) {
                        cornerPoint.x = rightRect.right;
                        // A forward flip from the last page starts only with allowPageEnd;
                        // otherwise the touch is refused.
                        if(allowPageEnd || currentIndex < pageProvider.getPageCount() - 1) {
                            startFlip(2);
                        } else {
                            return false;
                        }
                        dragged = true;
                    } else
                        if(downPoint.x < (float)(getWidth() / 2) && currentIndex > 0) {
                            cornerPoint.x = leftRect.left;
                            startFlip(1);
                        } else
                            if(downPoint.x >= (float)(getWidth() / 2) && currentIndex < pageProvider.getPageCount()) {
                                cornerPoint.x = rightRect.right;
                                if(allowPageEnd || currentIndex < pageProvider.getPageCount() - 1) {
                                    startFlip(2);
                                } else {
                                    return false;
                                }
                            }
                break;

            case 1: // '\001'
            case 3: // '\003'
            case 6: // '\006'
                // A release on the other side of the middle from the press counts as a drag even
                // without a synthetic DOWN.
                if(!(dragged)) {
                    if((downPoint.x > (float)(getWidth() / 2) && event.getX() < (float)(getWidth() / 2)) ||
                            (downPoint.x < (float)(getWidth() / 2) && event.getX() > (float)(getWidth() / 2)))
                        dragged = true;
                }
                boolean snapped = false;
                // For an undragged release with swipe speed, positive speed on a backward flip
                // puts the touch at 2/3 width and negative speed on a forward flip puts it at 1/3,
                // then the curl is applied at once.
                if(dragged || speed == 0.0F) {
                    touch.position.set(event.getX(), event.getY());
                } else
                    if(speed > 0.0F && flipDirection == 1 && event.getX() < (float)((getWidth() * 2) / 3)) {
                        touch.position.set((getWidth() * 2) / 3, event.getY());
                        snapped = true;
                    } else
                        if(speed < 0.0F && flipDirection == 2 && event.getX() > (float)(getWidth() / 3) && downPoint.x > event.getX()) {
                            touch.position.set(getWidth() / 3, event.getY());
                            snapped = true;
                        } else {
                            touch.position.set(event.getX(), event.getY());
                        }
                renderer.mapToView(touch.position);
                if(pressureEnabled) {
                    touch.pressure = event.getPressure();
                } else {
                    touch.pressure = 0.8F;
                }
                if(snapped) {
                    curling = true;
                    updateCurl(touch);
                }
                // Without an active curl there is nothing to animate.
                if(curlState != 1 && curlState != 2) {
                    break;
                }
                animStart.set(touch.position);
                lastTouchTime = System.currentTimeMillis();
                // The curl falls back to the right edge (dragDirection 2) in mode 3, in mode 1
                // when released right of the right page's centre, or in mode 2 right of its left
                // edge; e.g. a rect from 0 to 10 with release at 7 in mode 1 falls back. Otherwise
                // it goes to the left.
                if(mode == 1 && touch.position.x > (rightRect.left + rightRect.right) / 2F || mode == 3 || mode == 2 && touch.position.x > rightRect.left) {
                    animTarget.set(cornerPoint);
                    animTarget.x = renderer.getPageRect(2).right;
                    dragDirection = 2;
                } else {
                    animTarget.set(cornerPoint);
                    // In mode 1, a backward curl carried left stops at the right page's left edge;
                    // otherwise the target is the left page's left edge.
                    if(curlState != 2 && mode != 2 && mode != 3) {
                        animTarget.x = rightRect.left;
                    } else
                    {
                        animTarget.x = leftRect.left;
                    }
                    dragDirection = 1;
                }
                animating = true;
                render = true;
                break;

            case 2: // '\002'
                updateCurl(touch);
                break;

            case 99997:
                startDrag(simulatedEvent, rightRect, leftRect);
                break;

            // Only taps in the lower outer thirds start a flip; any other tap goes to the
            // provider's onFlipEnd.
            case 99998:
                if(prevPoint.x < (float)(getWidth() / 3) && event.getX() < (float)(getWidth() / 3) && prevPoint.y > (float)(getHeight() / 2) && event.getY() > (float)(getHeight() / 2))
                    startDrag(event, rightRect, leftRect);
                else
                    if(prevPoint.x > (float)((getWidth() * 2) / 3) && event.getX() > (float)((getWidth() * 2) / 3) && prevPoint.y > (float)(getHeight() / 2) && event.getY() > (float)(getHeight() / 2))
                        startDrag(event, rightRect, leftRect);
                    else
                        pageProvider.onFlipEnd();
                return true;
            }
        } else
            if(touchState == 1) {
                switch(action) {
                default:
                    break;

                case 1: // '\001'
                case 3: // '\003'
                    // Release keeps panning while zoomed above 1, and otherwise returns to page
                    // turning in mode 2.
                    if(zoomScale > 1.0F) {
                        zoomRemain = zoomScale;
                        touchState = 1;
                        mode = 3;
                    } else {
                        touchState = 0;
                        mode = 2;
                    }
                    break;

                case 2: // '\002'
                    float x = event.getX();
                    float y = event.getY();
                    setViewMode(3);
                    // The offset is per event, and zoomPoint moves on so the next MOVE is measured
                    // from here.
                    zoomDelta.x = x - zoomPoint.x;
                    zoomDelta.y = y - zoomPoint.y;
                    zoomPoint.x = x;
                    zoomPoint.y = y;
                    renderer.setDragStart(zoomDelta);
                    renderer.setZoom(zoomScale);
                    requestRender();
                    return true;

                case 99998:
                    pageProvider.onFlipEnd();
                    return true;

                // A second finger while panning drops the curl and starts a pinch; a zero distance
                // keeps the previous pinchDistance.
                case 261:
                    cornerPoint = new PointF();
                    touch = new DragState(this);
                    resetFlip();
                    touchState = 2;
                    mode = 3;
                    float distance = computeTouchDistance(event);
                    if(0.0F != distance)
                    {
                        pinchDistance = distance;
                    }
                    midPoint = adhocPointF(event);
                    break;
                }
            } else {
                switch(action) {
                default:
                    break;

                case 0: // '\0'
                    // A stray DOWN in pinch state is refused unless zoomed or curling.
                    if(mode != 3 && curlState == 0) {
                        return false;
                    }
                    break;

                case 1: // '\001'
                case 3: // '\003'
                    // Keeps the reached scale for the next pinch if above 1 and switches to
                    // panning; otherwise clears it and returns to page turning.
                    if(zoomScale > 1.0F) {
                        zoomRemain = zoomScale;
                        touchState = 1;
                        mode = 3;
                    } else {
                        zoomRemain = 0.0F;
                        touchState = 0;
                        mode = 2;
                    }
                    render = true;
                    break;

                case 2: // '\002'
                    float distance = computeTouchDistance(event);
                    if(0.0F != distance) {
                        // Scale is the current over the starting finger distance, times any kept
                        // scale, never below 1. Example: start 200, now 300, kept 1.5 gives 1.5 ×
                        // 1.5 = 2.25.
                        zoomScale = distance / pinchDistance;
                        if(zoomRemain != 0.0F)
                        {
                            zoomScale *= zoomRemain;
                        }
                        if(zoomScale < 1.0F)
                        {
                            zoomScale = 1.0F;
                        }
                        setZoom(zoomScale);
                        return true;
                    }
                    // One pointer left: stay zoomed if above 1.
                    if(zoomScale > 1.0F) {
                        setViewMode(3);
                        if(mode == 3)
                        {
                            return true;
                        }
                    }
                    break;

                case 261:
                    cornerPoint = new PointF();
                    touch = new DragState(this);
                    // Maps the fresh touch position and converts the pinch midpoint into page
                    // coordinates through the renderer.
                    renderer.mapToView(touch.position);
                    resetFlip();
                    mode = 3;
                    float startDistance = computeTouchDistance(event);
                    if(0.0F != startDistance)
                    {
                        pinchDistance = startDistance;
                    }
                    midPoint = adhocPointF(event);
                    renderer.convertTouchToPage(midPoint);
                    break;

                case 262:
                    // Lifting the second finger stores the scale so a later pinch continues from
                    // it.
                    if(zoomScale > 1.0F)
                    {
                        zoomRemain = zoomScale;
                        mode = 3;
                    }
                    render = true;
                    break;
                }
            }
        if(render)
        {
            requestRender();
        }
        // Cleared only on UP or CANCEL, not POINTER_UP, so a drag survives a finger lift inside a
        // pinch.
        if(3 == action || 1 == action)
        {
            dragged = false;
        }
        return true;
    }

    /**
     * Starts a flip for a tap or edge release: the corner and direction come from the side of
     * downPoint alone. A press in the lower-left third then moves the touch to 2/3 width, and one
     * in the lower-right third moves it to 1/3, so the curl starts part-way over. The animation is
     * then set up as for a release. Returns false only when a forward flip from the last page is
     * blocked; the shown callers ignore the result.
     */
    private boolean startDrag(MotionEvent event, RectF rightRect, RectF leftRect)
    {
        // touch.position here still holds the mapped downPoint set before the call.
        cornerPoint.set(touch.position);
        if(cornerPoint.y > rightRect.top)
        {
            cornerPoint.y = rightRect.top;
        } else
        if(cornerPoint.y < rightRect.bottom)
        {
            cornerPoint.y = rightRect.bottom;
        }
        if(downPoint.x < (float)(getWidth() / 2) && currentIndex > 0)
        {
            cornerPoint.x = leftRect.left;
            startFlip(1);
        } else
        if(downPoint.x >= (float)(getWidth() / 2) && currentIndex < pageProvider.getPageCount())
        {
            cornerPoint.x = rightRect.right;
            if(allowPageEnd || currentIndex < pageProvider.getPageCount() - 1)
            {
                startFlip(2);
            } else
            {
                return false;
            }
        }
        if(prevPoint.x < (float)(getWidth() / 3) && event.getX() < (float)(getWidth() / 3) && prevPoint.y > (float)(getHeight() / 2) && event.getY() > (float)(getHeight() / 2))
        {
            touch.position.set((getWidth() * 2) / 3, event.getY());
        } else
        if(prevPoint.x > (float)((getWidth() * 2) / 3) && event.getX() > (float)((getWidth() * 2) / 3) && prevPoint.y > (float)(getHeight() / 2) && event.getY() > (float)(getHeight() / 2))
        {
            touch.position.set(getWidth() / 3, event.getY());
        }
        renderer.mapToView(touch.position);
        if(pressureEnabled)
        {
            touch.pressure = event.getPressure();
        } else
        {
            touch.pressure = 0.8F;
        }
        curling = true;
        updateCurl(touch);
        if(curlState == 1 || curlState == 2)
        {
            animStart.set(touch.position);
            lastTouchTime = System.currentTimeMillis();
            if(mode == 1 && touch.position.x > (rightRect.left + rightRect.right) / 2F || mode == 3 || mode == 2 && touch.position.x > rightRect.left)
            {
                animTarget.set(cornerPoint);
                animTarget.x = renderer.getPageRect(2).right;
                dragDirection = 2;
            } else
            {
                animTarget.set(cornerPoint);
                PointF target = animTarget;
                // Same target rule as the release branch: left page edge unless a backward curl in
                // mode 1.
                float left = curlState == 2 || mode == 2 || mode == 3 ? leftRect.left : rightRect.left;
                target.x = left;
                dragDirection = 1;
            }
            animating = true;
            requestRender();
        }
        return true;
    }

    /**
     * Clamps the curl point and direction to a page rect, normalises the direction and applies the
     * curl. Rect 2 is used for a forward curl, in mode 3, or for a backward curl in mode 1; rect 1
     * is used for a backward curl in other modes; with no curl no clamping is done.
     */
    private void applyCurl(PointF point, PointF direction, double radius)
    {
        RectF pageRect;
        if(curlState != 2 && mode != 3 && (curlState != 1 || mode != 1))
        {
            if(curlState == 1)
            {
                pageRect = renderer.getPageRect(1);
                // A point at or past the page's left edge lays the page flat and stops.
                if(point.x <= pageRect.left)
                {
                    curlPage.reset();
                    requestRender();
                    return;
                }
                if(point.x > pageRect.right)
                {
                    point.x = pageRect.right;
                }
                if(direction.y != 0.0F)
                {
                    // edgeY is where the fold line, perpendicular to direction through point,
                    // meets the page's right edge. If it falls beyond top or bottom, direction is
                    // replaced so the fold passes through that corner.
                    float edgeY = point.y + ((point.x - pageRect.right) * direction.x) / direction.y;
                    if(direction.y < 0.0F && edgeY < pageRect.top)
                    {
                        direction.x = pageRect.top - point.y;
                        direction.y = point.x - pageRect.right;
                    } else
                    if(direction.y > 0.0F && edgeY > pageRect.bottom)
                    {
                        direction.x = point.y - pageRect.bottom;
                        direction.y = pageRect.right - point.x;
                    }
                }
            }
        } else
        {
            pageRect = renderer.getPageRect(2);
            if(point.x >= pageRect.right)
            {
                curlPage.reset();
                requestRender();
                return;
            }
            if(point.x < pageRect.left)
            {
                point.x = pageRect.left;
            }
            if(direction.y != 0.0F)
            {
                // Same corner limit, measured at the left edge of the right-hand page.
                float edgeY = point.y + ((point.x - pageRect.left) * direction.x) / direction.y;
                if(direction.y < 0.0F && edgeY < pageRect.top)
                {
                    direction.x = point.y - pageRect.top;
                    direction.y = pageRect.left - point.x;
                } else
                if(direction.y > 0.0F && edgeY > pageRect.bottom)
                {
                    direction.x = pageRect.bottom - point.y;
                    direction.y = point.x - pageRect.left;
                }
            }
        }
        // Normalises, e.g. (3,4) becomes (0.6,0.8); a zero-length direction lays the page flat
        // instead.
        double length = Math.sqrt(direction.x * direction.x + direction.y * direction.y);
        if(length != 0.0D)
        {
            direction.x = (float)((double)direction.x / length);
            direction.y = (float)((double)direction.y / length);
            curlPage.curl(point, direction, radius);
        } else
        {
            curlPage.reset();
        }
        requestRender();
    }

    /**
     * Steps the release animation unless zoomed. Once the duration has passed, the curled page
     * lands flat and trades slots with the page it covers; that page becomes the next curl slot
     * and leaves the renderer. A backward curl that lands right lowers currentIndex and a forward
     * curl that lands left raises it; a curl that falls back leaves it unchanged. Then onFlipStart
     * notifies the provider.
     */
    @Override
    public final void onBeforeDraw()
    {
        if(!animating)
        {
            return;
        }
        if(mode == 3)
        {
            return;
        }
        long now = System.currentTimeMillis();
        if(now >= lastTouchTime + animationDuration)
        {
            if(dragDirection == 2)
            {
                PageTexture curl = curlPage;
                PageTexture right = rightPage;
                curl.setRect(renderer.getPageRect(2));
                curl.setFlipped(false);
                curl.reset();
                renderer.removePage(right);
                curlPage = right;
                rightPage = curl;
                if(curlState == 1)
                {
                    currentIndex = currentIndex - 1;
                }
            } else
            if(dragDirection == 1)
            {
                PageTexture curl = curlPage;
                PageTexture left = leftPage;
                curl.setRect(renderer.getPageRect(1));
                curl.setFlipped(true);
                curl.reset();
                renderer.removePage(left);
                if(!backVisible)
                {
                    renderer.removePage(curl);
                }
                curlPage = left;
                leftPage = curl;
                if(curlState == 2)
                {
                    currentIndex = currentIndex + 1;
                }
            }
            curlState = 0;
            animating = false;
            requestRender();
            curling = false;
            pageProvider.onFlipStart();
            return;
        }
        touch.position.set(animStart);
        // remaining runs from 1 to 0 and progress = 1 - r³(3 - 2r) eases the motion; halfway
        // through a 300 ms animation r = 0.5 gives progress 0.75.
        float remaining = 1.0F - (float)(now - lastTouchTime) / animationDuration;
        float progress = 1.0F - remaining * remaining * remaining * (3.0F - 2.0F * remaining);
        touch.position.x = touch.position.x + (animTarget.x - animStart.x) * progress;
        touch.position.y = touch.position.y + (animTarget.y - animStart.y) * progress;
        updateCurl(touch);
    }

    /**
     * Radius is a third of the page width times (1 - pressure), e.g. width 300 and pressure 0.8
     * give 20. Curl length is π × radius, capped so distance plus length stays within two page
     * widths. Beyond the curl length the point moves back toward the corner by half the excess (y
     * only outside mode 2, where the radius instead is limited by the distance to the page's left
     * edge). Within it the point moves outward by sin(√(dist/length)·π) × radius.
     */
    private void updateCurl(DragState touchPoint)
    {
        double radius = renderer.getPageRect(2).width() / 3.0F;
        radius *= Math.max(1.0F - touchPoint.pressure, 0.0F);
        curlPosition.set(touchPoint.position);
        if(curlState == 2 || mode == 3 || curlState == 1 && mode == 2)
        {
            curlDirection.x = curlPosition.x - cornerPoint.x;
            curlDirection.y = curlPosition.y - cornerPoint.y;
            float distance = (float)Math.sqrt(curlDirection.x * curlDirection.x + curlDirection.y * curlDirection.y);
            float pageWidthF = renderer.getPageRect(2).width();
            double curlLength = radius * Math.PI;
            float maxLength = pageWidthF * 2.0F;
            double dist = distance;
            if(dist > (double)maxLength - curlLength)
            {
                curlLength = Math.max(maxLength - distance, 0.0F);
                radius = curlLength / Math.PI;
            }
            if(dist >= curlLength)
            {
                // Example: radius 20 gives length ≈ 62.8, so a distance of 162.8 moves the point
                // 50 toward the corner.
                double translate = (dist - curlLength) / 2.0;
                if(mode == 2)
                {
                    curlPosition.x = (float)(curlPosition.x - curlDirection.x * translate / dist);
                } else
                {
                    float pageLeft = renderer.getPageRect(2).left;
                    radius = Math.max(Math.min(curlPosition.x - pageLeft, radius), 0.0);
                }
                curlPosition.y = (float)(curlPosition.y - curlDirection.y * translate / dist);
            } else
            {
                double angle = Math.sqrt(dist / curlLength) * Math.PI;
                double translate = Math.sin(angle) * radius;
                curlPosition.x = (float)(curlPosition.x + curlDirection.x * translate / dist);
                curlPosition.y = (float)(curlPosition.y + curlDirection.y * translate / dist);
            }
        } else
        if(curlState == 1)
        {
            // Backward curl in mode 1: radius is limited by the distance to the right page's left
            // edge, and the point is pulled left by the smaller of the radius and its distance to
            // the right edge.
            float pageLeft = renderer.getPageRect(2).left;
            radius = Math.max(Math.min(curlPosition.x - pageLeft, radius), 0.0);
            float pageRight = renderer.getPageRect(2).right;
            curlPosition.x = (float)(curlPosition.x - Math.min(pageRight - curlPosition.x, radius));
            curlDirection.x = curlPosition.x + cornerPoint.x;
            curlDirection.y = curlPosition.y - cornerPoint.y;
        }
        applyCurl(curlPosition, curlDirection, radius);
    }

    /**
     * A scale of 1 also drops the kept pinch scale, so the next pinch starts fresh.
     */
    public final void setZoom(float scale)
    {
        renderer.setZoom(scale);
        if(scale == 1.0F)
        {
            zoomRemain = 0.0F;
        }
        requestRender();
    }

    public final void setMargins(float left, float top, float right, float bottom)
    {
        renderer.setMargins(left, top, right, bottom);
    }

    /**
     * Resets to the first page and rebuilds the slots from the new provider.
     */
    public final void setPageProvider(CurlPageSource provider)
    {
        pageProvider = provider;
        currentIndex = 0;
        updatePages();
        requestRender();
    }

    public final int getCurrentIndex()
    {
        return currentIndex;
    }

    /**
     * Negative index or no provider gives 0; otherwise the upper bound is the page count with
     * allowPageEnd and count-1 without. Example with 10 pages: 15 becomes 10 or 9.
     */
    public final void setCurrentIndex(int index)
    {
        CurlPageSource provider = pageProvider;
        if(provider == null || index < 0)
        {
            currentIndex = 0;
        } else
        if(allowPageEnd)
        {
            currentIndex = Math.min(index, provider.getPageCount());
        } else
        {
            currentIndex = Math.min(index, provider.getPageCount() - 1);
        }
        updatePages();
        requestRender();
    }

    /**
     * Page size reported by the renderer callback, separate from the view size; updatePages waits
     * until both are positive.
     */
    @Override
    public final void onSizeChanged2(int width, int height)
    {
        pageWidth = width;
        pageHeight = height;
        updatePages();
        requestRender();
    }

    public final void setSwipeSpeed(float speed)
    {
        swipeSpeed = speed;
    }

    public final void setSizeChangedListener(PageSizeListener listener)
    {
        sizeListener = listener;
    }

    /**
     * Mode 1 shows the left slot flipped and mode 2 unflipped; mode 3 changes only the mode; other
     * values are ignored.
     */
    public final void setViewMode(int viewMode)
    {
        switch(viewMode)
        {
        case 1:
            mode = viewMode;
            leftPage.setFlipped(true);
            break;

        case 2:
            mode = viewMode;
            leftPage.setFlipped(false);
            break;

        case 3:
            mode = viewMode;
            break;

        default:
            break;
        }
    }

    public final void clearAll()
    {
        leftPage.resetTexture();
        rightPage.resetTexture();
        curlPage.resetTexture();
        renderer.removePage(leftPage);
        renderer.removePage(rightPage);
        renderer.removePage(curlPage);
    }

    /**
     * Render mode 0 is RENDERMODE_WHEN_DIRTY, so frames are drawn only on requestRender, which is
     * why every state change here requests one.
     */
    private void init()
    {
        renderer = new CurlRenderer(this);
        setRenderer(renderer);
        setRenderMode(0);
        setOnTouchListener(this);
        leftPage = new PageTexture();
        rightPage = new PageTexture();
        curlPage = new PageTexture();
        leftPage.setFlipped(true);
        rightPage.setFlipped(false);
    }

    public final void resetZoom()
    {
        zoomScale = 1.0F;
        if(zoomScale == 1.0F)
        {
            zoomRemain = 0.0F;
        }
    }

    /**
     * Index last tagged on the left slot, which may be stale if the slot is not currently shown.
     */
    public final int getLeftIndex()
    {
        return leftPage.getTag();
    }

    public final int getRightIndex()
    {
        return rightPage.getTag();
    }

    /**
     * All three slots drop their textures, so page data is uploaded again on the new surface.
     */
    @Override
    public final void onSurfaceReady()
    {
        leftPage.resetTexture();
        rightPage.resetTexture();
        curlPage.resetTexture();
    }

    /**
     * Reports the view size to the listener, unlike onSizeChanged2, which carries page size from
     * the renderer.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        requestRender();
        PageSizeListener listener = sizeListener;
        if(listener != null)
        {
            listener.onSizeChanged(w, h);
        }
    }

    /**
     * Colours the renderer's clear colour instead of a view background.
     */
    @Override
    public void setBackgroundColor(int color)
    {
        renderer.setClearColor(color);
        requestRender();
    }

    /**
     * Prepares slots for a flip and records flipDirection and savedState for resetFlip. Backward
     * (1): the left slot becomes the curl and the old curl slot loads the page two before
     * currentIndex as the new left. Forward (2): the right slot becomes the curl and the old curl
     * slot loads the next page as the new right. Example currentIndex 4: backward loads page 2 on
     * the left; forward curls page 4 and loads 5 if fewer than count-1.
     */
    private void startFlip(int direction)
    {
        flipping = true;
        flipDirection = direction;
        savedState = curlState;
        switch(direction)
        {
        default:
            break;

        case 1: // '\001'
        {
            renderer.removePage(leftPage);
            renderer.removePage(rightPage);
            renderer.removePage(curlPage);
            PageTexture temp = leftPage;
            leftPage = curlPage;
            curlPage = temp;
            if(currentIndex > 1)
            {
                leftPage.setTag(currentIndex - 2);
                loadPage(leftPage.getPageData(), currentIndex - 2);
                leftPage.setFlipped(true);
                leftPage.setRect(renderer.getPageRect(1));
                leftPage.reset();
                if(backVisible)
                {
                    renderer.addPage(leftPage);
                }
            }
            if(currentIndex < pageProvider.getPageCount())
            {
                // Right after resetFlip the right page keeps its geometry instead of being laid
                // out again.
                if(!skipNext)
                {
                    rightPage.setFlipped(false);
                    rightPage.setRect(renderer.getPageRect(2));
                    rightPage.reset();
                }
                renderer.addPage(rightPage);
            }
            if(mode == 1 || 3 == mode || curlState == 1 && mode == 2)
            {
                curlPage.setRect(renderer.getPageRect(2));
                curlPage.setFlipped(false);
            } else
            {
                curlPage.setRect(renderer.getPageRect(1));
                curlPage.setFlipped(true);
            }
            curlPage.reset();
            renderer.addPage(curlPage);
            curlState = 1;
            break;
        }

        case 2: // '\002'
        {
            renderer.removePage(leftPage);
            renderer.removePage(rightPage);
            renderer.removePage(curlPage);
            PageTexture temp = rightPage;
            rightPage = curlPage;
            curlPage = temp;
            if(currentIndex > 0)
            {
                leftPage.setFlipped(true);
                leftPage.setRect(renderer.getPageRect(1));
                leftPage.reset();
                if(backVisible)
                {
                    renderer.addPage(leftPage);
                }
            }
            if(currentIndex < pageProvider.getPageCount() - 1)
            {
                rightPage.setTag(currentIndex + 1);
                loadPage(rightPage.getPageData(), currentIndex + 1);
                rightPage.setRect(renderer.getPageRect(2));
                rightPage.setFlipped(false);
                rightPage.reset();
                renderer.addPage(rightPage);
            }
            curlPage.setRect(renderer.getPageRect(2));
            curlPage.setFlipped(false);
            curlPage.reset();
            renderer.addPage(curlPage);
            curlState = 2;
            break;
        }
        }
        // Re-arms resetFlip for this new flip.
        skipNext = false;
    }

}
