/*
 * Pairs a severity with a text. Equality compares both fields, which is how ErrorLog drops
 * duplicates.
 */
package app;

public class Message {
	public enum Severity {Ok,Error,Warning};
	private Severity severity;
	private String text;
	
	public Message(Severity severity,String text)
	{
		this.severity = severity;
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public Severity getSeverity() {
		return severity;
	}

	/**
	 * Any argument that is not a Message, null included, is unequal.
	 */
	@Override
	public boolean equals(Object obj) {
		boolean teq = obj instanceof Message;
		boolean result = false;
		
		if(teq)
		{
			Message nmsg = (Message) obj;
			result = (severity == nmsg.getSeverity()) && 
				     (text.compareTo(nmsg.getText()) == 0);
		}
		
		return result;
	}

	
}
