package com.elnovio.globalwire.lpinstaller.step.upgrade.handler.displaykey;

import com.elnovio.globalwire.lpinstaller.change.MergeChangeStep;
import com.elnovio.globalwire.lpinstaller.change.PropertyMergeResult;
import com.elnovio.globalwire.lpinstaller.change.ThreeWayDiffResult;
import com.elnovio.globalwire.lpinstaller.step.upgrade.handler.displaykey.resolve.ResolveAction;
import com.elnovio.globalwire.lpinstaller.utils.properties.LinkedProperties;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Three-way merge of display keys: base is the pack as last installed, current the customer's copy
 * and incoming the new pack. Keys match ignoring case. A change made on one side only is taken,
 * and a conflict goes by the ResolveAction. The aligned old properties hold the customer's side of
 * a manual conflict and the aligned new the pack's; both list their keys in one order.
 */
public class PropertiesMerger {

  private ResolveAction _resolveAction;
  private Properties _alignedOldProperties = new LinkedProperties();
  private Properties _alignedNewProperties = new LinkedProperties();
  private Map<ThreeWayDiffResult, Set<CaseInsensitiveStringDelegate>> _resultSets =
      new EnumMap<>(ThreeWayDiffResult.class);

  public PropertiesMerger(ResolveAction resolveAction) {
    _resolveAction = resolveAction;
  }

  public PropertyMergeResult merge(Properties base, Properties current, Properties incoming) {
    PropertyMergeResult mergeResult = new PropertyMergeResult();
    _alignedOldProperties = new LinkedProperties();
    _alignedNewProperties = new LinkedProperties();
    for (ThreeWayDiffResult result : ThreeWayDiffResult.values()) {
      _resultSets.put(result, new LinkedHashSet<>());
    }

    Map<CaseInsensitiveStringDelegate, String> baseMap = toKeyMap(base);
    Map<CaseInsensitiveStringDelegate, String> currentMap = toKeyMap(current);
    Map<CaseInsensitiveStringDelegate, String> newMap = toKeyMap(incoming);
    // The customer's keys come first, then those only the pack or the base holds. A key keeps the
    // spelling it was first seen with.
    Set<CaseInsensitiveStringDelegate> allKeys = new LinkedHashSet<>(currentMap.keySet());
    allKeys.addAll(newMap.keySet());
    allKeys.addAll(baseMap.keySet());

    for (CaseInsensitiveStringDelegate key : allKeys) {
      String keyStr = key.toString();
      String baseValue = baseMap.get(key);
      String currentValue = currentMap.get(key);
      String newValue = newMap.get(key);
      ThreeWayDiffResult result = compare(baseValue, currentValue, newValue);
      _resultSets.get(result).add(key);

      String oldSide = currentValue;
      String newSide = currentValue;
      MergeChangeStep step = null;
      ResolveAction side = getSide(result, currentValue, newValue);
      if (side == ResolveAction.ELNOVIO) {
        oldSide = newValue;
        newSide = newValue;
        step = newValue == null ? MergeChangeStep.deleteByElnovio(keyStr, currentValue)
            : currentValue == null ? MergeChangeStep.addByElnovio(keyStr, newValue)
            : MergeChangeStep.overwriteByElnovio(keyStr, currentValue, newValue);
      } else if (side == ResolveAction.CUSTOMER) {
        step = currentValue == null ? MergeChangeStep.deleteByCustomer(keyStr, baseValue)
            : baseValue == null ? MergeChangeStep.addByCustomer(keyStr, currentValue)
            : MergeChangeStep.overwriteByCustomer(keyStr, baseValue, currentValue);
      } else if (side == ResolveAction.MANUAL) {
        // left for the diff tool: the module file keeps the customer's value, staging the pack's
        newSide = newValue;
        step = MergeChangeStep.noAction(keyStr, currentValue, newValue);
      } else if (result != ThreeWayDiffResult.NO_CHANGES) {
        // both sides made the same change
        step = MergeChangeStep.noAction(keyStr, baseValue, currentValue);
      }

      if (oldSide != null) {
        _alignedOldProperties.put(keyStr, oldSide);
      }
      if (newSide != null) {
        _alignedNewProperties.put(keyStr, newSide);
      }
      if (step != null) {
        mergeResult.addStep(step);
      }
    }
    return mergeResult;
  }

  /**
   * Classifies one key the way UpgradeBaseStep.compare classifies whole files; a null value means
   * the key is absent on that side.
   */
  private ThreeWayDiffResult compare(String baseValue, String currentValue, String newValue) {
    if (baseValue == null) {
      if (currentValue == null) {
        return ThreeWayDiffResult.ELNOVIO_ADD;
      }
      return newValue == null ? ThreeWayDiffResult.CUSTOMER_ADD : ThreeWayDiffResult.BOTH_ADD;
    }
    if (currentValue == null) {
      if (newValue == null) {
        return ThreeWayDiffResult.BOTH_DELETE;
      }
      return baseValue.equals(newValue) ? ThreeWayDiffResult.CUSTOMER_DELETE
          : ThreeWayDiffResult.CUSTOMER_DELETE_ELNOVIO_EDIT;
    }
    if (newValue == null) {
      return baseValue.equals(currentValue) ? ThreeWayDiffResult.ELNOVIO_DELETE
          : ThreeWayDiffResult.CUSTOMER_EDIT_ELNOVIO_DELETE;
    }
    if (baseValue.equals(currentValue)) {
      return currentValue.equals(newValue) ? ThreeWayDiffResult.NO_CHANGES
          : ThreeWayDiffResult.ELNOVIO_EDIT_ONLY;
    }
    if (currentValue.equals(newValue)) {
      return ThreeWayDiffResult.ELNOVIO_EDIT_EQUALS_CUSTOMER_EDIT;
    }
    return baseValue.equals(newValue) ? ThreeWayDiffResult.CUSTOMER_EDIT_ONLY
        : ThreeWayDiffResult.BOTH_EDIT;
  }

  /**
   * The side whose value a key takes; null when there is nothing to choose.
   */
  private ResolveAction getSide(ThreeWayDiffResult result, String currentValue, String newValue) {
    switch (result) {
      case ELNOVIO_EDIT_ONLY:
      case ELNOVIO_ADD:
      case ELNOVIO_DELETE:
        return ResolveAction.ELNOVIO;
      case CUSTOMER_EDIT_ONLY:
      case CUSTOMER_ADD:
      case CUSTOMER_DELETE:
        return ResolveAction.CUSTOMER;
      case BOTH_ADD:
        return currentValue.equals(newValue) ? null : _resolveAction;
      case BOTH_EDIT:
      case CUSTOMER_EDIT_ELNOVIO_DELETE:
      case CUSTOMER_DELETE_ELNOVIO_EDIT:
        return _resolveAction;
      default:
        return null;
    }
  }

  private Map<CaseInsensitiveStringDelegate, String> toKeyMap(Properties properties) {
    Map<CaseInsensitiveStringDelegate, String> keyMap = new LinkedHashMap<>();
    for (Map.Entry<Object, Object> entry : properties.entrySet()) {
      keyMap.put(new CaseInsensitiveStringDelegate(entry.getKey().toString()),
          entry.getValue().toString());
    }
    return keyMap;
  }

  public Properties getAlignedOldProperties() {
    return _alignedOldProperties;
  }

  public Properties getAlignedNewProperties() {
    return _alignedNewProperties;
  }

  public Map<ThreeWayDiffResult, Set<CaseInsensitiveStringDelegate>> getResultSets() {
    return _resultSets;
  }

  public void setResolvers(ResolveAction resolveAction) {
    _resolveAction = resolveAction;
  }
}
