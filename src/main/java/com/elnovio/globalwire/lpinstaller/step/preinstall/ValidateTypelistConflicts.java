/*
 * Pre-install check that a language pack's typelist files add no typecodes already defined in the
 * application's configuration. The files to check are selected from the pack's module content
 * directory by the wildcard patterns given at construction. Each pack typelist is parsed and
 * matched with the file at the same relative path in the configuration module. Every typecode
 * found in both is reported as an error against the pack file, and files that fail to parse are
 * reported and skipped.
 */
package com.elnovio.globalwire.lpinstaller.step.preinstall;

import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;
import com.elnovio.globalwire.lpinstaller.change.ChangeStep;
import com.elnovio.globalwire.lpinstaller.change.Result;
import com.elnovio.globalwire.lpinstaller.composite.ConfigurationModule;
import com.elnovio.globalwire.lpinstaller.composite.LocalizedPack;
import com.elnovio.globalwire.lpinstaller.step.AbstractStep;
import com.elnovio.globalwire.lpinstaller.utils.ModuleInstallerUtil;
import com.elnovio.globalwire.lpinstaller.utils.WildcardInclusiveResourceFilter;
import com.elnovio.globalwire.lpinstaller.utils.WildcardResourceFilter;
import com.elnovio.globalwire.lpinstaller.xml.typelist.TypeListFile;

import gw.fs.IFile;

import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * If the typecode exists in other typelist files, The install will fail
 */
public class ValidateTypelistConflicts extends AbstractStep {

  @Inject
  LocalizedPack localizedPack;
  @Inject
  ModuleInstallerUtil moduleInstallerUtil;
  @Inject
  ConfigurationModule configModule;

  /**
   * Wildcard patterns that select the pack's typelist files within its module content directory.
   */
  private String[] _typelistFiles;
  private static final String SHADOW_ERROR = "{0} is shadowed by the file {1}";
  private static final String DUPLICATED_TYPECODE = "The typecode {0} has already defined in the system";

  @Inject
  @AssistedInject
  private ValidateTypelistConflicts() {
    _typelistFiles = new String[0];
  }

  @AssistedInject
  private ValidateTypelistConflicts(@Assisted String[] typelist) {
    this();
    // Copies the array, so later changes to the caller's array do not alter the patterns; this()
    // only sets the empty default first.
    _typelistFiles = Arrays.copyOf(typelist, typelist.length);
  }

  @Override
  public String getName() {
    return "Ensure no typelist conflict";
  }

  @Override
  public List<ChangeStep> generateChangeList() {
    return _result.getSteps();
  }

  @Override
  public Result execute() {
    WildcardResourceFilter typeListFilesFilter = new WildcardInclusiveResourceFilter(_typelistFiles,
        localizedPack.getModuleContentIDirectory());

    List<IFile> typelistFilesList = moduleInstallerUtil.getFileChildren(typeListFilesFilter);
    for (IFile tFile : typelistFilesList) {
      TypeListFile LPTypeListFile = null;
      try (InputStream is = tFile.openInputStream()) {
        LPTypeListFile = new TypeListFile(is);

      } catch (Exception e) {
        _result.addError(tFile, e.getMessage(), e);
      }
      // A file that failed to parse has already been reported, so it is skipped.
      if (LPTypeListFile == null) {
        continue;
      }

      // Built fresh for each file, so codes are compared only with the one matching configuration
      // file, not across all typelists.
      Set<String> existingTypeCodeSet = new HashSet<>();
      //path relative to the module content directory
      String relativePath = tFile.getPath().getPathString()
          .replace(localizedPack.getModuleContentIDirectory().getPath().getPathString(), "");
      // The relative path is the file path with the content directory path removed. For example,
      // /lp/content/config/extensions/typelist/Foo.ttx with content directory /lp/content gives
      // /config/extensions/typelist/Foo.ttx, which is then looked up in the configuration module.
      IFile appJavaFile = configModule.getFile(relativePath);
      // When the configuration has no file at that path, the set stays empty and no code can
      // conflict.
      if (appJavaFile.exists()) {
        TypeListFile appTypelistFile = new TypeListFile(appJavaFile.toJavaFile());
        existingTypeCodeSet.addAll(appTypelistFile.getAllTypeCodes());
      }

      for (String code : LPTypeListFile.getAllTypeCodes()) {
        if (existingTypeCodeSet.contains(code)) {
          // One error is added per conflicting code, so a file sharing three codes yields three
          // errors.
          _result.addError(tFile, MessageFormat.format(DUPLICATED_TYPECODE, code));
        }
      }
    }

    return _result;
  }
}
