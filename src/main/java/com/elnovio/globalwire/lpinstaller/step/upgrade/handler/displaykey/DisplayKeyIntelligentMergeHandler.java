/*
 * Runs a three-way merge of properties files. It loads the base, staging and new files, hands them
 * to a PropertiesMerger, and then writes the merger's aligned new properties to the staging file
 * and its aligned old properties to the module file. Each successful write is recorded as an
 * overwrite step. A final merge step is recorded only when nothing failed. The accessors
 * afterwards read the same merger that execute drove.
 */
package com.elnovio.globalwire.lpinstaller.step.upgrade.handler.displaykey;

import com.google.common.collect.MapDifference;
import com.google.common.collect.Maps;
import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;
import com.elnovio.globalwire.lpinstaller.change.ChangeStep;
import com.elnovio.globalwire.lpinstaller.change.PropertyMergeResult;
import com.elnovio.globalwire.lpinstaller.change.Result;
import com.elnovio.globalwire.lpinstaller.change.ThreeWayDiffResult;
import com.elnovio.globalwire.lpinstaller.step.upgrade.UpgradeHandlerBase;
import com.elnovio.globalwire.lpinstaller.step.upgrade.handler.displaykey.resolve.ResolveAction;
import com.elnovio.globalwire.lpinstaller.utils.io.BOMAwareInputStream;

import gw.fs.IFile;
import gw.util.StreamUtil;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.util.Properties;
import java.util.Set;

public class DisplayKeyIntelligentMergeHandler extends UpgradeHandlerBase {

  /**
   * The one merger per handler, built with the injected ResolveAction. execute, the accessors and
   * overrideResolvers all share it.
   */
  private PropertiesMerger _merger;

  @Inject
  private DisplayKeyIntelligentMergeHandler(
      @Assisted(value="baseFile") IFile baseFile,
      @Assisted(value="stagingFile") IFile stagingFile,
      @Assisted(value="moduleFile") IFile moduleFile,
      @Assisted(value="newFile") IFile newFile,
      ResolveAction resolveAction
      ) {

    setBaseFile(baseFile);
    setStagingFile(stagingFile);
    setModuleFile(moduleFile);
    setNewFile(newFile);
    _merger = new PropertiesMerger(resolveAction);
  }

  @Override
  public Result execute() {
    PropertyMergeResult _mergeResult = null;
    try {
      // The module file is never read here; it is only overwritten below.
      _mergeResult = _merger.merge(loadProperties(_baseFile),
          loadProperties(_stagingFile), loadProperties(_newFile));
      // Merge errors are copied into the handler result so the hasError check below sees them.
      _result.getErrors().addAll(_mergeResult.getErrors());
    } catch (IOException e) {
      // A load failure for any of the three files records the error and skips every write.
      _result.addError(e.getMessage(),e);
    }


    if(!_result.hasError()) {
      // merge success will writeback the result
      try(OutputStream os = new FileOutputStream(_stagingFile.toJavaFile());) {
        // store with a null comment still writes a timestamp comment line. Because Properties is a
        // Hashtable, key order in the output is not the input order.
        Properties newProperties = _merger.getAlignedNewProperties();
        newProperties.store(os,null);
        _result.addStep(ChangeStep.overwrite(_stagingFile));
      } catch (IOException e) {
        _result.addError(_stagingFile, e.getMessage(),e);
      }

      // This write is attempted even if the staging write failed, and each failure is recorded
      // against its own file.
      try(OutputStream os = new FileOutputStream(_moduleFile.toJavaFile());) {
        _merger.getAlignedOldProperties().store(os,null);
        _result.addStep(ChangeStep.overwrite(_moduleFile));
      } catch (IOException e) {
        _result.addError(_moduleFile, e.getMessage(),e);
      }


      // The merge step is recorded only when both writes succeeded, so a partial failure leaves
      // just the overwrite steps and errors.
      if(!_result.hasError()) {
        // all updates goes fine, record the merge step
        ChangeStep _majorMergeStep =  ChangeStep.merge(_newFile, _moduleFile);
        if(_mergeResult.getSteps().size() > 0) {
          _majorMergeStep.setMergeSteps(_mergeResult.getSteps());
        }
        _result.addStep(_majorMergeStep);
      }
    }

    return _result;
  }

  private Properties loadProperties(IFile file) throws IOException {
    Properties prop = new Properties();
    // The byte-order mark is stripped first so it does not become part of the first key.
    try(InputStream in = new BOMAwareInputStream(file.openInputStream()).removeBOM();
          Reader r = StreamUtil.getInputStreamReader(in))
    {
      // If a key appears twice in the file, the later value wins.
      prop.load(r);
      return prop;
    }
  }

  public Set<Object> getSetByResult(ThreeWayDiffResult result) {
    // Unchecked raw cast of whatever set the merger keeps for this outcome.
    return (Set) _merger.getResultSets().get(result);
  }

  public MapDifference<Object,Object> getConflicts() {
    // Recomputed on each call. entriesDiffering gives keys whose values differ, and
    // entriesOnlyOnLeft or entriesOnlyOnRight give keys present on only one side.
    return Maps.difference(_merger.getAlignedOldProperties(), _merger.getAlignedNewProperties());
  }

  public void overrideResolvers(ResolveAction action) {
    _merger.setResolvers(action);
  }

  public Properties getAlignedOldProperties() {
    return _merger.getAlignedOldProperties();
  }

  public Properties getAlignedNewProperties() {
    return _merger.getAlignedNewProperties();
  }

}
