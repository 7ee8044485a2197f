package calc.expr;

public class Interval{
	private Numeric left, right;
	private boolean leftInclusive = true, rightInclusive = true;

	/**
	 * A null bound is unbounded on that side. When neither bound is set, result stays false, so an
	 * unbounded interval contains nothing.
	 */
	public boolean contains(Numeric value){
		boolean result = false;
		if(left != null){
			// leftInclusive selects the strict comparison here. Because the comparisons are
			// epsilon based, an inclusive bound excludes values within epsilon of it.
			result = leftInclusive
					? MathUtils.isGreater(value.getValue(), left.getValue())
					: MathUtils.isGreaterOrEqual(value.getValue(), left.getValue());
			if(!result)
				return false;
		}
		if(right != null){
			return (rightInclusive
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
		Interval newInterval = new Interval();
		if(this.left == null && right.getLeft() == null &&
				this.right == null && right.getRight() == null){
			// A fresh interval with both bounds null is returned when neither interval has any
			// bound.
			return newInterval;
		} else if(this.left != null && right.getLeft() != null){
			double leftValue = this.left.getValue();
			double rightLeftValue = right.getLeft().getValue();
			if(MathUtils.isEqual(leftValue, rightLeftValue)){
				newInterval.setLeft(this.left);
				newInterval.setLeftInclusive(leftInclusive || right.isLeftInclusive());
			} else if(MathUtils.isGreater(leftValue, rightLeftValue)){
				newInterval.setLeft(this.left);
				newInterval.setLeftInclusive(leftInclusive);
			} else{
				newInterval.setLeft(right.getLeft());
				newInterval.setLeftInclusive(right.isLeftInclusive());
			}
		} else if(this.left != null){
			newInterval.setLeft(this.left);
			newInterval.setLeftInclusive(leftInclusive);
		} else if(right.getLeft() != null){
			newInterval.setLeft(right.getLeft());
			newInterval.setLeftInclusive(right.isLeftInclusive());
		}
		if(this.right != null && right.getRight() != null){
			double rightValue = this.right.getValue();
			double rightRightValue = right.getRight().getValue();
			if(MathUtils.isEqual(rightValue, rightRightValue)){
				newInterval.setRight(this.right);
				newInterval.setRightInclusive(rightInclusive || right.isRightInclusive());
			} else if(MathUtils.isLess(rightValue, rightRightValue)){
				newInterval.setRight(this.right);
				newInterval.setRightInclusive(rightInclusive);
			} else{
				newInterval.setRight(right.getRight());
				newInterval.setRightInclusive(right.isRightInclusive());
			}
		} else if(this.right != null){
			newInterval.setRight(this.right);
			newInterval.setRightInclusive(rightInclusive);
		} else if(right.getRight() != null){
			newInterval.setRight(right.getRight());
			newInterval.setRightInclusive(right.isRightInclusive());
		}
		// If the bounds cross, or are equal with either flag set, the result is null.
		if(newInterval.getLeft() != null && newInterval.getRight() != null && (
				MathUtils.isGreater(newInterval.getLeft().getValue(),
						newInterval.getRight().getValue()) || (
				MathUtils.isEqual(newInterval.getLeft().getValue(),
						newInterval.getRight().getValue()) && (newInterval.leftInclusive || newInterval.rightInclusive)
		))){
			return null;
		}
		return newInterval;
	}

	public boolean isLeftInclusive(){
		return leftInclusive;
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

	public boolean isRightInclusive(){
		return rightInclusive;
	}

	public void setLowerBound(Numeric left){ setLeft(left); }

	public void setUpperBound(Numeric right){ setRight(right); }

	public void setLowerOpen(boolean open){ setLeftInclusive(open); }

	public void setUpperOpen(boolean open){ setRightInclusive(open); }

	public void setLeft(Numeric left){
		this.left = left;
	}

	public void setLeftInclusive(boolean leftInclusive){
		this.leftInclusive = leftInclusive;
	}

	public void setRight(Numeric right){
		this.right = right;
	}

	public void setRightInclusive(boolean rightInclusive){
		this.rightInclusive = rightInclusive;
	}


}
