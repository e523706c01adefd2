/*
 * Supplies the text for one description key and two warning keys as a resource bundle; each
 * warning text starts with its own key and carries a {0} placeholder to be filled by message
 * formatting.
 */
package nw.multi;

import java.util.ListResourceBundle;

public class AuditconV1Messages extends ListResourceBundle {

  private static final String COPYRIGHT = "Example Corp Confidential OCO Source Materials 5724-F82 (C) Copyright Example Corp. 2004 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

  /**
   * Matches this class's package and name, so it can serve as the bundle base name.
   */
  public static final String CLASS_NAME = "nw.multi.AuditconV1Messages";

  public static final String description = "description";

  public static final String HCVNM0010W = "HCVNM0010W";

  public static final String HCVNM0011W = "HCVNM0011W";

  public Object[][] getContents()
  {
    return contents_;
  }

  /**
   * Filling {0} with X in the last entry gives "HCVNM0011W The audit file object X does not
   * exist."
   */
  private static final Object[][] contents_ = {
      { description,
        "Description: Returns the auditing settings for general configuration, "+
        "user events, and file events for all volumes." +
        "\nThe settings are obtained from the NDS." },
        
      { HCVNM0010W, //"HCVNM0010W"
        HCVNM0010W+" An error occurred obtaining the volume information " +
            "for the following object: {0}."},
            
      { HCVNM0011W , //"HCVNM0011W"
        HCVNM0011W+" The audit file object {0} does not exist."},
        };
}
