package com.elnovio.globalwire.lpinstaller.step.install;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;
import com.elnovio.globalwire.lpinstaller.change.ChangeStep;
import com.elnovio.globalwire.lpinstaller.change.Result;
import com.elnovio.globalwire.lpinstaller.composite.ConfigurationModule;
import com.elnovio.globalwire.lpinstaller.composite.LocalizedPack;
import com.elnovio.globalwire.lpinstaller.module.annotation.StagingDir;
import com.elnovio.globalwire.lpinstaller.step.AbstractStep;
import com.elnovio.globalwire.lpinstaller.utils.IResourceFilter;
import com.elnovio.globalwire.lpinstaller.utils.ModuleInstallerUtil;
import com.elnovio.globalwire.lpinstaller.utils.WildcardInclusiveResourceFilter;
import com.elnovio.globalwire.lpinstaller.xml.typelist.TypeListFile;

import gw.fs.IDirectory;
import gw.fs.IFile;

import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.io.IOCase;

/**
 * This extracts the localized typelist files to the configuration module. It will compare the type codes to ensure
 * that there are no duplicates. If there are the the file will be saved to the staging directory.
 */
public class ExtractTypelistToConfiguration extends AbstractStep{
    @Inject private LocalizedPack localizedPack;
    @Inject private ConfigurationModule configModule;
    @Inject private ModuleInstallerUtil moduleInstallerUtil;
    @Inject @StagingDir private IDirectory stagingDir;
    private static final Set<String> EXTENSIONS_INCLUDED = ImmutableSet.of("ttx", "tti");
    private final String[] includeFolderPaths;
    private final String TYPELIST_EXTENSION_FOLDER_PATH = "/config/extensions/typelist";
    private static final String DUPLICATED_TYPECODE = "The typecode {0} already exists";

    @Inject
    @AssistedInject
    private ExtractTypelistToConfiguration(@Assisted String[] includeFolderPaths){
        this.includeFolderPaths = includeFolderPaths;
    }

    @Override
    public String getName() {
        return "Extract Typelist Files to Configuration module";
    }

    @Override
    public List<ChangeStep> generateChangeList() {
        return _result.getSteps();
    }

    @Override
    public Result execute() {
        // Get the name of the target module
        String moduleName = localizedPack.getName();

        // Get the directory of the target module
        IDirectory configIDir = configModule.getModuleIDirectory();
        // One folder per include path, resolved under the configuration module root and kept in
        // the same order as includeFolderPaths.
        List<IDirectory> configTypelistFolders = getDirsFromPath(configIDir, includeFolderPaths);
        // Get the directory of the source module
        IDirectory moduleInZipIDir = localizedPack.getModuleIDirectory().dir(moduleName);
        // Source folders sit under a subfolder named after the pack. Relative paths are later
        // taken against this same directory, so each destination mirrors the pack's layout.
        List<IDirectory> lpTypelistFolders = getDirsFromPath(moduleInZipIDir, includeFolderPaths);

        for(IDirectory lpTypelistFolder : lpTypelistFolders){
            for (IFile newfile : lpTypelistFolder.listFiles()) {
                // Only .ttx and .tti files are handled. Any other file is skipped without adding
                // anything to the result.
                if (EXTENSIONS_INCLUDED.contains(newfile.getExtension())) {
                    boolean toStaging = false;
                    String stagingMessage = null;

                    // get the relative path for the file
                    String relPath = moduleInstallerUtil.generateRelativePath(newfile, moduleInZipIDir);
                    IFile destFile = configIDir.file(relPath);

                    // A new file is checked for typecode clashes. An existing file is only checked
                    // for whether it is still out of the box.
                    if (!destFile.exists()) {
                        TypeListFile newTypeList = null;
                        try(InputStream is = newfile.openInputStream()) {
                            newTypeList = new TypeListFile(is);
                        } catch(IOException e){
                            // A typelist that cannot be read is reported, and the continue skips
                            // the copy entirely, so neither target receives it.
                            _result.addError(e.toString());
                            continue;
                        }
                        Set<String> existingTypeCodeSet = new HashSet<>();
                        /* Get the typelist name which is equal to the filename. For example,
                        * if the filename = disability.ttx, then the typelistName = disability
                        */
                        String typelistName = getTypelistName(newfile.getName());
                        // The leading wildcard also matches names that merely end in the typelist
                        // name, ignoring case. For example, "disability" matches both
                        // "Disability.ttx" and "ltdisability.tti".
                        String[] typelistPattern = new String[]{"*" + typelistName + ".*"};
                        IResourceFilter typelistFilter =
                                new WildcardInclusiveResourceFilter(typelistPattern, IOCase.INSENSITIVE);
                        // Typecodes are pooled across every configuration folder, so a clash in
                        // any one of them sends the file to staging.
                        for(IDirectory configTypelistFolder : configTypelistFolders){
                            /* Acquire the list of typelist files with the name specified inside typelistPattern
                            *  and add the typecodes of the existing files to be checked for duplicates.
                            */
                            List<IFile> existingFiles =
                                    moduleInstallerUtil.getFileChildren(configTypelistFolder, typelistFilter);
                            for(IFile existingFile : existingFiles){
                                if(EXTENSIONS_INCLUDED.contains(existingFile.getExtension())) {
                                    TypeListFile appTypelistFile = new TypeListFile(existingFile.toJavaFile());
                                    existingTypeCodeSet.addAll(appTypelistFile.getAllTypeCodes());
                                }
                            }
                        }
                        // The scan stops at the first clash, so the message names only that one
                        // typecode.
                        for (String code : newTypeList.getAllTypeCodes()) {
                            if (existingTypeCodeSet.contains(code)) {
                                toStaging = true;
                                stagingMessage = MessageFormat.format(DUPLICATED_TYPECODE, code);
                                break;
                            }
                        }
                    } else {
                        // If isOOTB throws, the error is recorded and the copy goes to staging.
                        try {
                            if (!configModule.isOOTB(relPath)) {
                                toStaging = true;
                                stagingMessage = "File exists and modified";
                            }
                        } catch (IOException e) {
                            _result.addError(e.toString());
                            toStaging = true;
                        }
                    }

                    IFile stagingDestFile = stagingDir.file(relPath);
                    // Both targets are passed. Only toStaging and its message differ between the
                    // cases; the message is null unless a reason was found above.
                    copyFile(newfile, destFile, stagingDestFile, toStaging, stagingMessage);
                }
            }
        }
        return _result;
    }

    // Removes the file extension i.e. everything after the period "."
    private String getTypelistName(String filename){
        // This cuts at the first period, so "a.b.ttx" gives "a". Callers only pass .ttx or .tti
        // names, so a period is always present.
        return filename.substring(0, filename.indexOf("."));
    }

    private List<IDirectory> getDirsFromPath(IDirectory baseDir, String[] paths){
        List<IDirectory> dirList = Lists.newArrayList();
        for(String folderPath : paths) {
            dirList.add(baseDir.dir(folderPath));
        }
        return dirList;
    }
}
