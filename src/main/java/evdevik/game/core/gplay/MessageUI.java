/*
 * Shows a single text message in a standard dialog titled Message, built only when the dialog has
 * a parent group.
 */
package evdevik.game.core.gplay;

import tripleplay.ui.Button;
import tripleplay.ui.Group;
import tripleplay.ui.Label;
import tripleplay.ui.layout.AxisLayout;

public class MessageUI extends UIDialog {				

	private String _Message;
		
	/**
	 * The text is only stored here; it becomes a label when CreateDialog runs.
	 */
	public MessageUI(String msg)
	{
	    _Message = msg;
	}	

    @Override
    protected void CreateDialog()
    {	    
    	Group toplevel = getParent();
    	if (toplevel != null)
    	{

    		Group content = new Group(AxisLayout.vertical());
        	Label msg = new Label(_Message);
        	content.add(msg);        	
        	CreateStandardDialog("Message", content);
    	}
    }
	
    @Override
    protected boolean OnClick(Button btn)
    {		
		return true;
    }
			
}
