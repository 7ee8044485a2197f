/*
 * Holds a date range parsed from two dd/MM/yyyy strings and tests whether a date falls strictly
 * inside it.
 */
package nan.sydetra.step;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

class DateRange 
{
	private Date start;
	private Date end;
	
	private String startText;
	private String endText;
	
	private DateRange(String startText, String endText)
	{
		this.startText = startText;
		this.endText = endText;
		
		SimpleDateFormat dt = new SimpleDateFormat("dd/MM/yyyy");
		// On a ParseException the stack trace is printed and start, end or both stay null.
		try 
		{
			this.start = dt.parse(this.startText);
			this.end = dt.parse(this.endText);
		} 
		catch (ParseException e) 
		{
			e.printStackTrace();
		}
	}
	
	public static DateRange of(String startText, String endText)
	{
		return new DateRange(startText, endText);
	}

	public boolean contains(Date date)
	{
		// Both ends are exclusive, so a date equal to start or to end gives false.
		if (date.after(start) && date.before(end)) 
			return true;
		return false;
	}
	
	public Date getEnd()
	{
		return end;
	}

	public Date getStart()
	{
		return start;
	}
}
