/*
 * Models an interval of Numeric bounds, where a null bound means that side is unbounded and a flag
 * per side marks it open. Every comparison goes through the epsilon-based MathUtils helpers on
 * getValue(), so bounds and values count as equal within that tolerance. intersect builds a new
 * Interval from the tighter bound on each side, and contains checks a value against both sides.
 */
package calc.expr;

public class Interval{
	private Numeric left, right;
	/**
	 * Both sides start open, so a bound set without its flag is excluded until setLeftOpen or
	 * setRightOpen is called.
	 */
	private boolean leftOpen = true, rightOpen = true;

	/**
	 * The left side is tested first and returns false at once on failure. If a right bound exists,
	 * its test alone decides the result.
	 */
	public boolean contains(Numeric value){
		boolean result = false;
		if(left != null){
			// leftOpen selects the strict comparison here. Because the comparisons are
			// epsilon based, an open bound excludes values within epsilon of it.
			result = leftOpen
					? MathUtils.isGreater(value.getValue(), left.getValue())
					: MathUtils.isGreaterOrEqual(value.getValue(), left.getValue());
			if(!result)
				return false;
		}
		if(right != null){
			return (rightOpen
					? MathUtils.isLess(value.getValue(), right.getValue())
					: MathUtils.isLessOrEqual(value.getValue(), right.getValue()));
		}
		return result;
	}

	public Numeric getLeft(){
		return left;
	}

	public Numeric getRight(){
		return right;
	}

	/**
	 * Constructs the intersection interval between this and right.
	 *
	 * @param right the other interval
	 * @return null if it is an empty interval, else the new interval.
	 */
	public Interval intersect(Interval right){
		// With both sides unbounded on both operands, the new interval has no bounds and keeps the
		// default open flags.
		Interval newInterval = new Interval();
		if(this.left == null && right.getLeft() == null &&
				this.right == null && right.getRight() == null){
			return newInterval;
		} else if(this.left != null && right.getLeft() != null){
			double leftValue = this.left.getValue();
			double rightLeftValue = right.getLeft().getValue();
			if(MathUtils.isEqual(leftValue, rightLeftValue)){
				newInterval.setLeft(this.left);
				newInterval.setLeftOpen(leftOpen || right.isLeftOpen());
			} else if(MathUtils.isGreater(leftValue, rightLeftValue)){
				newInterval.setLeft(this.left);
				newInterval.setLeftOpen(leftOpen);
			} else{
				newInterval.setLeft(right.getLeft());
				newInterval.setLeftOpen(right.isLeftOpen());
			}
		} else if(this.left != null){
			newInterval.setLeft(this.left);
			newInterval.setLeftOpen(leftOpen);
		} else if(right.getLeft() != null){
			newInterval.setLeft(right.getLeft());
			newInterval.setLeftOpen(right.isLeftOpen());
		}
		if(this.right != null && right.getRight() != null){
			double rightValue = this.right.getValue();
			double rightRightValue = right.getRight().getValue();
			if(MathUtils.isEqual(rightValue, rightRightValue)){
				newInterval.setRight(this.right);
				newInterval.setRightOpen(rightOpen || right.isRightOpen());
			} else if(MathUtils.isLess(rightValue, rightRightValue)){
				newInterval.setRight(this.right);
				newInterval.setRightOpen(rightOpen);
			} else{
				newInterval.setRight(right.getRight());
				newInterval.setRightOpen(right.isRightOpen());
			}
		} else if(this.right != null){
			newInterval.setRight(this.right);
			newInterval.setRightOpen(rightOpen);
		} else if(right.getRight() != null){
			newInterval.setRight(right.getRight());
			newInterval.setRightOpen(right.isRightOpen());
		}
		// If the bounds cross, or are equal with either flag set, the result is null.
		if(newInterval.getLeft() != null && newInterval.getRight() != null && (
				MathUtils.isGreater(newInterval.getLeft().getValue(),
						newInterval.getRight().getValue()) || (
				MathUtils.isEqual(newInterval.getLeft().getValue(),
						newInterval.getRight().getValue()) && (newInterval.leftOpen || newInterval.rightOpen)
		))){
			return null;
		}
		return newInterval;
	}

	public boolean isLeftOpen(){
		return leftOpen;
	}

	@Override
	public boolean equals(Object other){
		if(other instanceof Interval){
			Interval interval = (Interval) other;
			if(this.left == null && interval.getLeft() == null && this.right == null && interval.getRight() == null){
				return true;
			}
			boolean isEqual;
			if(this.left != null && interval.getLeft() != null){
				isEqual = MathUtils.isEqual(this.left.getValue(), interval.getLeft().getValue());
			} else{
				isEqual = this.left == null && interval.getLeft() == null;
			}
			if(!isEqual){
				return isEqual;
			}
			if(this.right != null && interval.getRight() != null){
				isEqual = MathUtils.isEqual(this.right.getValue(), interval.getRight().getValue());
			} else{
				isEqual = this.right == null && interval.getRight() == null;
			}
			return isEqual;
		}
		return false;
	}

	public boolean isRightOpen(){
		return rightOpen;
	}

	/**
	 * These four setters forward to the left and right setters under lower and upper names.
	 */
	public void setLowerBound(Numeric left){ setLeft(left); }

	public void setUpperBound(Numeric right){ setRight(right); }

	public void setLowerOpen(boolean open){ setLeftOpen(open); }

	public void setUpperOpen(boolean open){ setRightOpen(open); }

	public void setLeft(Numeric left){
		this.left = left;
	}

	public void setLeftOpen(boolean leftOpen){
		this.leftOpen = leftOpen;
	}

	public void setRight(Numeric right){
		this.right = right;
	}

	public void setRightOpen(boolean rightOpen){
		this.rightOpen = rightOpen;
	}


}
