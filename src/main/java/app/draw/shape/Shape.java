/*
 * Base for every drawable shape. It holds the hit path, label, index, three integer orderings
 * (level, depth, priority) and six optional strategy objects. The is-queries ask these strategies
 * and fall back to a fixed answer when one is null: true for visible, hittable, selectable,
 * enabled and draggable, false for highlighted. Subclasses build path in their factories and
 * report their ShapeType. Field names do not match what the queries read, so check each query's
 * body before changing one.
 */
package app.draw.shape;

import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;

import app.draw.style.Enableable;
import app.draw.style.Lockable;
import app.draw.style.Movable;
import app.draw.style.Reversible;
import app.draw.style.Selectable;
import app.draw.style.Validatable;

public abstract class Shape {
    /**
     * Strategy objects are optional; each setter just stores one, and null restores the default
     * answer of the matching query.
     */
    protected Enableable kind;
    protected Selectable enabled;
    protected Reversible highlight;
    protected Lockable draggable;
    protected Movable visible;
    protected Validatable hittable;
    protected Path path;
    protected String label;
    protected int index;
    /**
     * Plain integers, 0 unless set; getDepth2 and getPriority2 read depth and priority, not
     * getDepth and getPriority.
     */
    protected int depth = 0;
    protected int priority = 0;
    protected int level = 0;

    public abstract ShapeType getShapeKind();

    public boolean isVisible() {
        // Asks the Movable held in visible; true when none is set.
        return visible != null ? visible.isMovable() : true;
    }

    public boolean isHittable() {
        return hittable != null ? hittable.isValid() : true;
    }

    public Enableable getKind() {
        return kind;
    }

    /**
     * Returns the Reversible held in highlight, not the int depth.
     */
    public Reversible getDepth() {
        return highlight;
    }

    /**
     * Returns the Selectable held in enabled, not the int priority.
     */
    public Selectable getPriority() {
        return enabled;
    }

    public Path getPath() {
        return path;
    }

    public int getLevel() {
        return level;
    }

    public Lockable getDraggable() {
        return draggable;
    }

    public String getLabel() {
        return label;
    }

    public int getIndex() {
        return index;
    }

    public int getDepth2() {
        return depth;
    }

    public int getPriority2() {
        return priority;
    }

    public boolean isSelectable() {
        // Asks the Enableable held in kind; true when none is set.
        return kind != null ? kind.isEnabled() : true;
    }

    public final boolean intersects(Path path) {
        // Path.op exists only from API 19; below that this always reports no overlap.
        if (Build.VERSION.SDK_INT >= 19) {
            // Path.op changes its receiver, so the op works on a copy and this shape's own path
            // stays as it is.
            Path copy = new Path(this.path);
            copy.op(path, Path.Op.INTERSECT);
            RectF bounds = new RectF();
            copy.computeBounds(bounds, true);
            // True when any area is shared, even only a sliver.
            return !copy.isEmpty();
        } else {
            return false;
        }
    }

    public boolean isHighlighted() {
        // Asks the Reversible held in highlight; false when none is set.
        return highlight != null ? highlight.isReversible() : false;
    }

    public void setHittable(Validatable hittable) {
        this.hittable = hittable;
    }

    public void setKind(Enableable kind) {
        this.kind = kind;
    }

    public void setHighlight(Reversible highlight) {
        this.highlight = highlight;
    }

    public void setEnabled(Selectable enabled) {
        this.enabled = enabled;
    }

    public void setDraggable(Lockable draggable) {
        this.draggable = draggable;
    }

    public void setVisible(Movable visible) {
        this.visible = visible;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public boolean isEnabled() {
        // Asks the Selectable held in enabled; true when none is set.
        return enabled != null ? enabled.isSelectable() : true;
    }

    public boolean isDraggable() {
        // Asks the Lockable's isLocked; true when none is set.
        return draggable != null ? draggable.isLocked() : true;
    }
}
