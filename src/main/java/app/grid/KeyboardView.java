/*
 * Builds an on-screen calculator keypad in one of two arrangements, chosen at construction. One is
 * a grid of four rows with seven keys each. The other is a compact digit row plus two paged
 * function rows that swap visibility. Each key is a KeyButton with a label and a value string.
 * Pressing any key other than a blank placeholder or a page switch forwards its value to the
 * single KeyListener, which is looked up at press time. The size that was built is reported to a
 * KeyboardSizeListener as soon as one is registered.
 */
package app.grid;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import app.PaintFactory;
import app.ThemeColors;
import calc.expr.MathUtils;
import calc.expr.TokenTags;

public class KeyboardView extends LinearLayout {

	// Stored references to rows
	private LinearLayout bigRowTop, bigRowSecond, bigRowThird, bigRowBottom;
	/**
	 * These are the rows of the compact arrangement. They stay null when the grid is built, just
	 * as the four big rows stay null in compact mode.
	 */
	private LinearLayout smallDigitRow, firstPageRow, secondPageRow;

	/**
	 * Read on every press, so it may be set late or replaced; while it is null, presses are
	 * dropped.
	 */
	private KeyListener keyListener;
	/**
	 * Held only to report keyboardSize; see setOnKeyboardChangeListener.
	 */
	private KeyboardSizeListener changeListener;

	/**
	 * Read by the constructor to pick the layout and by createKey to enlarge key text.
	 */
	private boolean bigMode = false;
	/**
	 * Decides whether a constant key fills the blank grid slot, or replaces the 1/x key on the
	 * second compact page.
	 */
	private boolean showConstant = false;

	private boolean isSmall = false;
	private boolean isBig = false;
	/**
	 * The constructor sets this to Big or Small, so it is not None once construction ends.
	 */
	private KeyboardSize keyboardSize = KeyboardSize.None;
	
	public KeyboardView(Context context, boolean big, boolean zero, boolean hasConstant) {
		super(context);
		bigMode = big;
		showConstant = hasConstant;
		setPadding(0, 0, 0, 0);
		setOrientation(LinearLayout.VERTICAL);

		// bigMode and showConstant must be assigned before this branch, because both layout
		// builders read them.
		if (bigMode) {
			buildBigLayout(context);
			isBig = true;
			keyboardSize = KeyboardSize.Big;	
		}
		else {
			isSmall = true;
			keyboardSize = KeyboardSize.Small;
			buildSmallLayout(context);
		}
	}

	/**
	 * Each addTo… helper creates a key through createKey and appends it to one row field, so that
	 * row must already exist, created by the matching build method. Returning the key lets callers
	 * recolour it.
	 */
	private KeyButton addToBottomRow(Context context, ButtonStyle style, String label, String value) {
		KeyButton key = createKey(context, style, label, value);
		bigRowBottom.addView(key);
		return key;
	}

	private KeyButton addToTopRow(Context context, ButtonStyle style, String label, String value) {
		KeyButton key = createKey(context, style, label, value);
		bigRowTop.addView(key); 
		return key;
	}

	/**
	 * Keys made here get a scaled minimum width of 250 and, in big mode, the large theme font. The
	 * value "empty" marks a blank placeholder: it is disabled and gets no click listener, so it
	 * never reaches keyListener.
	 */
	private KeyButton createKey(Context context, ButtonStyle style, String label, String value){
		KeyButton key = new KeyButton(context, style, label, value);
		key.setMinimumWidth(PaintFactory.scaleInt(250));
		if(bigMode)
			key.setTextSize(PaintFactory.scaleByFactor(ThemeColors.largeFontSize));
		if (value.equals("empty")) {
			key.setEnabled(false);
			key.setClickable(false);
		}
		else
			key.setOnKeyClickListener(new KeyListener() {				
				@Override
				public void onKey(String value) {
					// The field is read at press time rather than captured, so a listener set
					// after building still receives presses.
					if (keyListener != null)
						keyListener.onKey(value);
				}
			});
		return key;
	}

	private KeyButton addToSecondRow(Context context, ButtonStyle style, String label, String value) {
		KeyButton key = createKey(context, style, label, value);
		bigRowSecond.addView(key); 
		return key;
	}

	private KeyButton addToFirstPageRow(Context context, ButtonStyle style, String label, String value) {
		KeyButton key = createKey(context, style, label, value);
		firstPageRow.addView(key); 
		return key;
	}

	private KeyButton addToThirdRow(Context context, ButtonStyle style, String label, String value) {
		KeyButton key = createKey(context, style, label, value);
		bigRowThird.addView(key); 
		return key;
	}

	private KeyButton addToSecondPageRow(Context context, ButtonStyle style, String label, String value) {
		KeyButton key = createKey(context, style, label, value);
		secondPageRow.addView(key);
		return key;
	}

	/**
	 * Builds four full-width rows, each a scaled 50 units tall, with columns aligned across rows.
	 * The first column holds π, the constant or blanks. The second holds powers and roots, then
	 * come three digit columns, an operator column, and an editing column (brackets, end, delete,
	 * clear). Each call creates fresh rows and appends them.
	 */
	public void buildBigLayout(Context context){
		final int ROW_HEIGHT = PaintFactory.scaleInt(50);

		bigRowTop = new LinearLayout(context);
		bigRowSecond= new LinearLayout(context);
		bigRowThird = new LinearLayout(context);
		bigRowBottom = new LinearLayout(context);

		bigRowTop.setOrientation(LinearLayout.HORIZONTAL);
		bigRowSecond.setOrientation(LinearLayout.HORIZONTAL);
		bigRowThird.setOrientation(LinearLayout.HORIZONTAL);
		bigRowBottom.setOrientation(LinearLayout.HORIZONTAL);

		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		bigRowTop.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, ROW_HEIGHT));
		bigRowTop.setPadding(0, 0, 0, 0);
		bigRowSecond.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, ROW_HEIGHT));
		bigRowThird.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, ROW_HEIGHT));
		bigRowBottom.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, ROW_HEIGHT));

		// Digits, π, the decimal point and the constant are coloured blue and C red; the other
		// keys keep KeyButton's own colour.
		addToTopRow(context, ButtonStyle.Italic,TokenTags.piSymbol, TokenTags.piSymbol).setTextColor(Color.BLUE);
		addToTopRow(context, ButtonStyle.Standard,"x²","pow2");
		addToTopRow(context, ButtonStyle.Standard, "7", "7").setTextColor(Color.BLUE);
		addToTopRow(context, ButtonStyle.Standard, "8", "8").setTextColor(Color.BLUE);
		addToTopRow(context, ButtonStyle.Standard, "9", "9").setTextColor(Color.BLUE);
		addToTopRow(context, ButtonStyle.Standard, "/", "counter");
		addToTopRow(context, ButtonStyle.Standard, "()", "()");

		// Without a constant, this slot holds a blank placeholder so that the seven columns stay
		// aligned.
		if (showConstant)
			addToSecondRow(context, ButtonStyle.Italic,TokenTags.kSymbol, TokenTags.kSymbol).setTextColor(Color.BLUE);
		else addToSecondRow(context, ButtonStyle.Standard,"","empty");
		addToSecondRow(context, ButtonStyle.Standard,"x³","pow3");
		addToSecondRow(context, ButtonStyle.Standard,"4", "4").setTextColor(Color.BLUE);
		addToSecondRow(context, ButtonStyle.Standard,"5", "5").setTextColor(Color.BLUE);
		addToSecondRow(context, ButtonStyle.Standard,"6", "6").setTextColor(Color.BLUE);
		addToSecondRow(context, ButtonStyle.Standard,"*", TokenTags.timesSymbol);
		addToSecondRow(context, ButtonStyle.Standard,"↴", "end");

		addToThirdRow(context, ButtonStyle.Standard,"","empty");
		addToThirdRow(context, ButtonStyle.Standard,"√","sqrt");
		addToThirdRow(context, ButtonStyle.Standard,"1", "1").setTextColor(Color.BLUE);
		addToThirdRow(context, ButtonStyle.Standard,"2", "2").setTextColor(Color.BLUE);
		addToThirdRow(context, ButtonStyle.Standard,"3", "3").setTextColor(Color.BLUE);
		addToThirdRow(context, ButtonStyle.Standard,"-","-");
		addToThirdRow(context, ButtonStyle.Standard,"←","delete");

		addToBottomRow(context, ButtonStyle.Standard,"","empty");
		addToBottomRow(context, ButtonStyle.Standard,"³√","sqrt3");
		addToBottomRow(context, ButtonStyle.Standard,"0", "0").setTextColor(Color.BLUE);
		// Both the label and the emitted value come from MathUtils.getDecimalPoint(), so they
		// always match.
		addToBottomRow(context, ButtonStyle.Standard,String.valueOf(MathUtils.getDecimalPoint()), String.valueOf(MathUtils.getDecimalPoint())).setTextColor(Color.BLUE);
		addToBottomRow(context, ButtonStyle.Standard,"1/x", "reciprocal");
		addToBottomRow(context, ButtonStyle.Standard,"+","+");
		addToBottomRow(context, ButtonStyle.Standard,"C","deleteAll").setTextColor(Color.RED);

		// Rows are added top to bottom in this order and stacked by the vertical orientation set
		// in the constructor.
		addView(bigRowTop); 
		addView(bigRowSecond);
		addView(bigRowThird);
		addView(bigRowBottom);
	}

	/**
	 * Builds a digit row and two function pages of ten keys each, only one page visible at a time.
	 * End, delete and clear appear on both pages, so they can be reached from either.
	 */
	public void buildSmallLayout(Context context) {
		smallDigitRow = new LinearLayout(context);
		firstPageRow = new LinearLayout(context);
		secondPageRow = new LinearLayout(context);

		smallDigitRow.setOrientation(LinearLayout.HORIZONTAL);

		firstPageRow.setOrientation(LinearLayout.HORIZONTAL);
		secondPageRow.setOrientation(LinearLayout.HORIZONTAL);

		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		smallDigitRow.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, PaintFactory.scaleInt(40)));
		smallDigitRow.setPadding(0, 0, 0, 0);

		// Digit keys are built here rather than through createKey, so they use a narrower scaled
		// minimum width of 200 and never the large font. The loop yields 1 to 9, and 0 is appended
		// after it at the right end.
		for (Integer i = 1; i < 10; i++) {
			KeyButton key = new KeyButton(context,ButtonStyle.Standard, i.toString(), i.toString());
			key.setMinimumWidth(PaintFactory.scaleInt(200));
			key.setOnKeyClickListener(new KeyListener() {			
				@Override
				public void onKey(String value) {
					if(keyListener != null)
						keyListener.onKey(value);
				}
			});
			smallDigitRow.addView(key);
		}
		KeyButton key = new KeyButton(context,ButtonStyle.Standard,"0", "0");
		key.setMinimumWidth(PaintFactory.scaleInt(200));
		key.setOnKeyClickListener(new KeyListener() {			
			@Override
			public void onKey(String value) {
				if(keyListener != null)
					keyListener.onKey(value);
			}
		});
		smallDigitRow.addView(key);

		// The second page starts hidden; the two "..." keys flip which page row is GONE.
		secondPageRow.setVisibility(View.GONE);

		addToFirstPageRow(context,ButtonStyle.Standard,"+","+");
		addToFirstPageRow(context,ButtonStyle.Standard,"-","-");
		addToFirstPageRow(context,ButtonStyle.Standard,"*",TokenTags.timesSymbol);
		addToFirstPageRow(context,ButtonStyle.Standard,"/","counter");
		addToFirstPageRow(context,ButtonStyle.Standard,"√", "sqrt");
		addToFirstPageRow(context,ButtonStyle.Standard,"()", "()");
		addToFirstPageRow(context,ButtonStyle.Standard,"↴", "end");

		addToFirstPageRow(context,ButtonStyle.Standard,"←","delete");
		addToFirstPageRow(context,ButtonStyle.Standard,"C","deleteAll");

		// The page-switch keys set their own listener instead of going through createKey, so their
		// values firstPage and secondPage are never sent to keyListener.
		KeyButton next = new KeyButton(context,ButtonStyle.Standard,"...","firstPage");
		next.setMinimumWidth(PaintFactory.scaleInt(250));
		next.setTextColor(Color.BLUE);		
		firstPageRow.addView(next);
		next.setOnKeyClickListener(new KeyListener() {			
			@Override
			public void onKey(String value) {
				firstPageRow.setVisibility(View.GONE);
				secondPageRow.setVisibility(View.VISIBLE);

			}
		});

		addToSecondPageRow(context,ButtonStyle.Standard,"x²","pow2");
		addToSecondPageRow(context,ButtonStyle.Standard,"x³","pow3");
		addToSecondPageRow(context,ButtonStyle.Standard,TokenTags.piSymbol, TokenTags.piSymbol);
		addToSecondPageRow(context, ButtonStyle.Standard,"³√","sqrt3");
		addToSecondPageRow(context,ButtonStyle.Standard, String.valueOf(MathUtils.getDecimalPoint()), String.valueOf(MathUtils.getDecimalPoint()));
		// Here the constant key takes the place of 1/x, so a compact keypad that shows a constant
		// has no reciprocal key.
		if (showConstant)
			addToSecondPageRow(context,ButtonStyle.Standard,TokenTags.kSymbol, TokenTags.kSymbol);
		else addToSecondPageRow(context,ButtonStyle.Standard,"1/x", "reciprocal");
		addToSecondPageRow(context, ButtonStyle.Standard,"↴", "end");
		addToSecondPageRow(context,ButtonStyle.Standard,"←","delete");
		addToSecondPageRow(context,ButtonStyle.Standard,"C","deleteAll");

		KeyButton back = new KeyButton(context,ButtonStyle.Standard,"...","secondPage");
		back.setTextColor(Color.BLUE);
		back.setMinimumWidth(PaintFactory.scaleInt(250));
		secondPageRow.addView(back);

		back.setOnKeyClickListener(new KeyListener() {			
			@Override
			public void onKey(String value) { 
				secondPageRow.setVisibility(View.GONE);
				firstPageRow.setVisibility(View.VISIBLE);
			}
		});
		

		// Digits sit on top and the active page below it. Since a GONE row takes no space, the
		// keypad stays two rows high.
		addView(smallDigitRow);
		addView(firstPageRow);
		addView(secondPageRow);

		// The page rows get their scaled 40-unit height after being added, matching the digit row.
		firstPageRow.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, PaintFactory.scaleInt(40)));
		secondPageRow.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, PaintFactory.scaleInt(40)));
	}
	
	/**
	 * Can be called before or after the layout is built, because keys read the field on each
	 * press.
	 */
	public void setKeyListener(KeyListener listener) {
		keyListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
	    super.onSizeChanged(w, h, oldw, oldh);
	}
	
	public void setOnKeyboardChangeListener(KeyboardSizeListener listener) {
		changeListener = listener;
		// Reports the current size at once, so a listener registered after construction still
		// learns whether Big or Small was built. A null listener is stored and nothing is
		// reported.
		if(changeListener != null && keyboardSize != KeyboardSize.None) 
			changeListener.onSizeSelected(keyboardSize);
	}
}
