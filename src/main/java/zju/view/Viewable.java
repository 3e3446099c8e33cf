package zju.view;

/** Bonds with Views as representation. */
public interface Viewable
//  ----------------------------------------
{

  /**
   * Int codes for the value stored under SITE.
   */
  public static class Site {
    public static final int EDIT = 0;
    public static final int INFO = 1;
    public static final int PROP = 2;
  }


  // ========== Navigation Icons and Tips ==========
  /**  Key: view icon */
  public static final String    ICON = "view_icon";

  /**  Key: view tooltip */
  public static final String    TOOL = "view_tool";

  /**  Key: view label */
  public static final String    TEXT = "view_text";

  /**  Key: view description */
  public static final String    DESC = "view_desc";


  // ========== View Descriptions ==========
  /**  Key: hint for the best view's standing site (see {@link Site}) */
  public static final String    SITE = "view_site";

  /**  Key: hint for the best view's type */
  public static final String    TYPE = "view_type";

  /**  Key: hint for the best view's instance */
  public static final String    INST = "view_inst";

  /**  Key: hint for whether use scrollpane as view */
  public static final String    SCRL = "view_scrl";
}
