package app.panel;

public enum ViewMode {
	/*
	 * Only value or brief description is available
	 */
	Preview,
	
	/*
	 * A mode used while editing properties 
	 */
	FullEdition,
	
	/*
	 * A read-only mode used to show a calculated results or properties with no editing 
	 */
	ReadOnly
}
