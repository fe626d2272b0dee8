/*
 * Adds the localization pack as a module dependency in configuration.iml by inserting an
 * orderEntry of type "module" directly after the sourceFolder orderEntry of the first component
 * element. If an entry naming the same module already exists, a no-action step is recorded
 * instead, so running the step again adds no duplicate. The parsed tree is written back to the
 * file whenever the result holds no error, and that includes the no-action case.
 */
package com.elnovio.globalwire.lpinstaller.step.install;

import com.google.inject.Inject;
import com.elnovio.globalwire.lpinstaller.change.ChangeStep;
import com.elnovio.globalwire.lpinstaller.change.Result;
import com.elnovio.globalwire.lpinstaller.module.annotation.InstallerConfigDir;
import com.elnovio.globalwire.lpinstaller.module.annotation.InstallerLocPackName;
import com.elnovio.globalwire.lpinstaller.step.AbstractStep;

import gw.fs.IDirectory;
import gw.fs.IFile;
import gw.util.StreamUtil;
import gw.xml.simple.SimpleXmlNode;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.util.List;

public class ModifyConfigurationImlDependency extends AbstractStep {

    @Inject @InstallerConfigDir private IDirectory configDir;

    @Inject @InstallerLocPackName private String locModuleName;

    @Override
    public String getName() {
        return "Modify configuration IML project file dependency";
    }

    @Override
    public List<ChangeStep> generateChangeList() {
        return _result.getSteps();
    }

    @Override
    public Result execute() {
        IFile moduleFile = configDir.file("configuration.iml");
        SimpleXmlNode imlRoot = SimpleXmlNode.parse(moduleFile.toJavaFile());
        for (SimpleXmlNode node : imlRoot.getChildren()) {
            if (node.getName().equals("component")) {
                List<SimpleXmlNode> componentChildren = node.getChildren();
                // i counts every child of the component, not only the orderEntry nodes, so the
                // index stays valid for the insert into the same list.
                int i = 0;
                int sourceFolderIndex = -1;
                boolean alreadyExists = false;
                for (SimpleXmlNode child : componentChildren) {
                    if (child.getName().equals("orderEntry")) {
                        String type = child.getAttributes().get("type");
                        if (type != null && type.equals("sourceFolder")) {
                            // This points just past the sourceFolder entry; with children
                            // content(0), orderEntry inheritedJdk(1), orderEntry sourceFolder(2),
                            // the value is 3 and the new node lands at position 3. If there are
                            // several sourceFolder entries, the last one wins.
                            sourceFolderIndex = i + 1;
                        } else if (type != null && type.equals("module")) {
                            String moduleName = child.getAttributes().get("module-name");
                            if (moduleName != null && moduleName.equals(locModuleName)) {
                                alreadyExists = true;
                            }
                        }
                    }
                    i++;
                }
                if (!alreadyExists) {
                    if (sourceFolderIndex == -1) {
                        // Recording this error also stops the file from being written, because of
                        // the hasError check further down.
                        _result.addError(moduleFile, "could not find source directory node");
                    } else {
                        SimpleXmlNode newNode = new SimpleXmlNode("orderEntry");
                        newNode.getAttributes().put("type", "module");
                        newNode.getAttributes().put("module-name", locModuleName);
                        componentChildren.add(sourceFolderIndex, newNode);
                        _result.addStep(ChangeStep.patch(moduleFile));
                    }
                } else {
                    _result.addStep(ChangeStep.noAction(moduleFile));
                }
                // Only the first component element is examined; any later ones are left unchanged.
                break;
            }
        }
        if(!_result.hasError()){
            // The file is serialized and rewritten only after the search and insert are done, so
            // an error found earlier leaves configuration.iml as it was.
            String xmlString = imlRoot.toXmlString();
            try(OutputStream os = moduleFile.openOutputStream();
                Writer osw = StreamUtil.getOutputStreamWriter(os)){
                osw.write(xmlString);
            } catch (IOException e){
                _result.addError(moduleFile, "failed to update configuration.iml", e);
            }
        }
        return _result;
    }
}
