/*
 * Describes one property-level decision taken while merging a properties file: the merge action,
 * the property key and its old and new values. The factories set the value that does not apply to
 * null. The add variants have no old value, the delete variants have no new value, and the
 * overwrite and noAction variants keep both. A ChangeStep holds a list of these, and OverallResult
 * prints each one beneath its parent step.
 */
package com.elnovio.globalwire.lpinstaller.change;

/**
 * about how to merge the property file for a single property
 */
public class MergeChangeStep implements Step{
  private MergeAction _action;
  /**
   * The key and values are stored exactly as given; nothing here checks them for null or
   * emptiness.
   */
  private String _key;
  private String _oldValue;
  private String _newValue;

  public MergeChangeStep(MergeAction action, String key, String oldValue, String newValue){
    this._action = action;
    this._key = key;
    this._oldValue = oldValue;
    this._newValue = newValue;
  }

  /**
   * noAction keeps both values, so the unchanged property can still be shown when no-action output
   * is included.
   */
  public static MergeChangeStep noAction(String key, String oldValue, String newValue){
    return new MergeChangeStep(MergeAction.NO_ACTION, key, oldValue, newValue);
  }
  public static MergeChangeStep addByElnovio(String key, String newValue){
    return new MergeChangeStep(MergeAction.ADD_BY_ELNOVIO, key, null, newValue);
  }
  public static MergeChangeStep addByCustomer(String key, String newValue){
    return new MergeChangeStep(MergeAction.ADD_BY_CUSTOMER, key, null, newValue);
  }
  public static MergeChangeStep overwriteByElnovio(String key, String oldValue, String newValue){
    return new MergeChangeStep(MergeAction.OVERWRITE_BY_ELNOVIO, key, oldValue, newValue);
  }
  public static MergeChangeStep overwriteByCustomer(String key, String oldValue, String newValue){
    return new MergeChangeStep(MergeAction.OVERWRITE_BY_CUSTOMER, key, oldValue, newValue);
  }
  public static MergeChangeStep deleteByCustomer(String key, String oldValue){
    return new MergeChangeStep(MergeAction.DELETE_BY_CUSTOMER, key, oldValue,null);
  }
  public static MergeChangeStep deleteByElnovio(String key, String oldValue){
    return new MergeChangeStep(MergeAction.DELETE_BY_ELNOVIO, key, oldValue,null);
  }

  public MergeAction getAction(){
    return _action;
  }
  /**
   * The action can be reassigned after creation, and the key and values stay the same.
   */
  public void setAction(MergeAction action){
    this._action = action;
  }

  /**
   * Null values print literally, for example "ADD_BY_ELNOVIO, key:a.b, oldValue:null,
   * newValue:x". ChangeStep instead omits null parts.
   */
  public String getActionString() {
    return (_action.toString()
        + ", key:" + this._key
        + ", oldValue:" + this._oldValue
        + ", newValue:" + this._newValue);
  }
}
