/*
 * Pre-install check of a language pack module in two passes. The first pass computes a checksum of
 * the module's files through the filter chosen at construction. It compares that with the
 * reference checksum file shipped in the pack and reports each file that was deleted, added or
 * edited. The second pass parses every file in the module's typelist folder and requires that the
 * file name before its first dot equals the name declared inside the typelist. Errors from both
 * passes collect in one Result, which is cleared at the start of each run.
 */
package com.elnovio.globalwire.lpinstaller.step.preinstall;

import com.google.common.collect.MapDifference;
import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;
import com.elnovio.globalwire.lpinstaller.change.ChangeStep;
import com.elnovio.globalwire.lpinstaller.change.ErrorItem;
import com.elnovio.globalwire.lpinstaller.change.Result;
import com.elnovio.globalwire.lpinstaller.composite.LocalizedPack;
import com.elnovio.globalwire.lpinstaller.step.AbstractStep;
import com.elnovio.globalwire.lpinstaller.utils.IDirectoryChecksum;
import com.elnovio.globalwire.lpinstaller.utils.IResourceFilter;
import com.elnovio.globalwire.lpinstaller.utils.StandardResourceFilter;
import com.elnovio.globalwire.lpinstaller.utils.WildcardExclusiveResourceFilter;
import com.elnovio.globalwire.lpinstaller.xml.typelist.TypeListFile;

import gw.fs.IDirectory;
import gw.fs.IFile;
import gw.util.StreamUtil;

import java.io.InputStream;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Verify module by checking modified and new files list. All modules should not have any new or modified
 * application files.
 */
public class ValidateModule extends AbstractStep {
  // path to the typelist folder inside the module
  private static final String TYPELIST_FOLDER_PATH = "/config/extensions/typelist/";
  /**
   * Decides which module files take part in the checksum. The no-argument constructor uses the
   * standard filter; the others exclude files matching the given wildcard patterns, optionally
   * case-sensitively.
   */
  private IResourceFilter filter;

  @Inject
  LocalizedPack localizedPack;

  @Inject
  @AssistedInject
  private ValidateModule() {
    filter = new StandardResourceFilter();
  }

  @AssistedInject
  private ValidateModule(@Assisted String[] exclude) {
    filter = new WildcardExclusiveResourceFilter(exclude);
  }

  @AssistedInject
  private ValidateModule(@Assisted String[] exclude, @Assisted Boolean caseSensitive) {
    filter = new WildcardExclusiveResourceFilter(exclude, caseSensitive);
  }

  @Override
  public String getName() {
    return "Validate Localized Module Checksum";
  }

  @Override
  public List<ChangeStep> generateChangeList() {
    return new ArrayList<>();
  }

  @Override
  public Result execute() {
    // Clearing first keeps errors from an earlier run out of this one, since the step adds to the
    // inherited _result.
    _result.clearAll();
    IDirectoryChecksum moduleChecksum = localizedPack.getModuleChecksum(filter);
    IDirectoryChecksum referenceChecksum = null;
    IFile refChecksumFile = localizedPack.getChecksumFile();
    // If the reference file cannot be opened or parsed, its exception message becomes an error and
    // referenceChecksum stays null. The comparison is then skipped, but the typelist pass still
    // runs.
    try (InputStream stream = refChecksumFile.openInputStream()) {
      try (Reader reader = StreamUtil.getInputStreamReader(stream)) {
        referenceChecksum = new IDirectoryChecksum(reader);
      }
    } catch (Exception e) {
      _result.addError(e.getMessage(), e);
    }
    if (referenceChecksum != null) {
      // createResult adds to _result and returns that same object, so this assignment keeps
      // earlier errors.
      _result = createResult(referenceChecksum.verify(moduleChecksum), localizedPack);
    }
    //for each file in typelist check that filename = typelist name
    IDirectory typelistIDir = localizedPack.getModuleIDirectory()
        .dir(localizedPack.getName())
        .dir(TYPELIST_FOLDER_PATH);
    if (typelistIDir.exists()) {
      for (IFile tFile : typelistIDir.listFiles()) {
        TypeListFile typeListFile = null;
        try(InputStream is = tFile.openInputStream()){
          typeListFile = new TypeListFile(is);
        } catch (Exception e) {
          _result.addError(tFile,e.getMessage(), e);
        }
        if (typeListFile != null) {
          String fileName = tFile.getName();
          // Takes the text before the first dot; for example, ActivityType.ttx gives ActivityType.
          String fileNameNoExt = fileName.substring(0,fileName.indexOf("."));
          if (!fileNameNoExt.equals(typeListFile.getName())){
            _result.addError(tFile, "The typelist file name is not valid");
          }
        }
      }
    }
    return _result;
  }

  private Result createResult(MapDifference<String, String> diff, LocalizedPack module) {
    // Each filename in the diff yields one error, labelled by whether it appears on one side only
    // or on both with differing values. The file is looked up in the module by that name.
    Map<String, String> illegalDeletions = diff.entriesOnlyOnLeft();
    Map<String, String> illegalAdditions = diff.entriesOnlyOnRight();
    Map<String, MapDifference.ValueDifference<String>> illegalEdits = diff.entriesDiffering();

    for (String filename : illegalDeletions.keySet()) {
      _result.addError(new ErrorItem("Illegal Deletion", module.getFile(filename)));
    }

    for (String filename : illegalAdditions.keySet()) {
      _result.addError(new ErrorItem("Illegal Addition", module.getFile(filename)));
    }

    for (String filename : illegalEdits.keySet()) {
      _result.addError(new ErrorItem("Illegal Edit", module.getFile(filename)));
    }

    return _result;
  }
}
