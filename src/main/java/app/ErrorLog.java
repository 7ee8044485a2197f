/*
 * Collects distinct messages under a numeric code and an argument array, and latches a failed flag
 * once any message of Error severity arrives. Duplicates are dropped using Message.equals, which
 * compares severity and text. The collected texts can be read back as one newline-joined string.
 */
package app;

import java.util.ArrayList;

public class ErrorLog {
	private int code;
	private String[] arguments;
	private ArrayList<Message> messages;
	private boolean failed;
	
	public ErrorLog(int code,String[] arguments)
	{
		setCode(code);
		setArguments(arguments);
	}
	
	private boolean containsMessage(Message msg)
	{
		for(Message test:messages)
		{
			if(test.equals(msg))
			{
				return true;
			}
		}
		
		return false;
	}
	
	public void addMessage(Message msg)
	{
		// The list is created lazily, so messagesText has to handle it still being null.
		if(messages == null)
		{
			messages = new ArrayList<Message>();
		}
		
		if(!containsMessage(msg))
		{
			messages.add(msg);
		}
		
		// The flag is set even when the message was a duplicate, and nothing clears it again.
		if((msg.getSeverity() == Message.Severity.Error) && !failed)
		{
			failed = true;
		}
	}
	
	public boolean isFailed()
	{
		return failed;
	}

	public boolean hasErrors()
	{
		return isFailed();
	}

	public String messagesText()
	{
		if(messages != null)
		{
			StringBuilder result = new StringBuilder();
		
			for(Message next:messages)
			{
				result.append(next.getText());
				result.append("\n");
			}
		
			// Removes the newline appended after the last message. The list is never empty here,
			// because addMessage always adds to a freshly created list.
			result.replace(result.length()-1, result.length(), "");
			return result.toString();
		}
		else {
			return "";
		}
	}

	public int getCode() {
		return code;
	}

	public void setArguments(String[] arguments) {
		this.arguments = arguments;
	}

	public void setCode(int code) {
		this.code = code;
	}

}
