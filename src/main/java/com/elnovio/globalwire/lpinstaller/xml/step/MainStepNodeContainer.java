/*
 * Holds the five step phases of a descriptor: pre-install, install, verify, uninstall and upgrade.
 * Each phase is a MainStepNodeGroup whose main group is tagged with the matching StepType. The
 * constructor tags default groups, so a phase absent from the input still has an empty, typed
 * group. Each setter re-tags the group it receives, because setStepType is excluded from binding
 * and bound groups carry no type.
 */
package com.elnovio.globalwire.lpinstaller.xml.step;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.elnovio.globalwire.lpinstaller.step.common.StepType;

public class MainStepNodeContainer {
    private MainStepNodeGroup preInstallStepGroup;
    private MainStepNodeGroup installStepGroup;
    private MainStepNodeGroup verifyStepGroup;
    private MainStepNodeGroup uninstallStepGroup;
    private MainStepNodeGroup upgradeStepGroup;


    public MainStepNodeContainer() {
        preInstallStepGroup = new MainStepNodeGroup();
        preInstallStepGroup.getMainStepGroup().setStepType(StepType.PREINSTALL);
        installStepGroup = new MainStepNodeGroup();
        installStepGroup.getMainStepGroup().setStepType(StepType.INSTALL);
        verifyStepGroup = new MainStepNodeGroup();
        verifyStepGroup.getMainStepGroup().setStepType(StepType.VERIFY);
        uninstallStepGroup = new MainStepNodeGroup();
        uninstallStepGroup.getMainStepGroup().setStepType(StepType.UNINSTALL);
        upgradeStepGroup = new MainStepNodeGroup();
        upgradeStepGroup.getMainStepGroup().setStepType(StepType.UPGRADE);
    }

    /**
     * The snake_case names on the getters also apply to the matching setters, so input elements
     * such as install_steps bind through them.
     */
    @JsonProperty("pre_install_steps")
    public MainStepNodeGroup getPreInstallStepGroup() {
        return preInstallStepGroup;
    }

    @JsonProperty("install_steps")
    public MainStepNodeGroup getInstallStepGroup() {
        return installStepGroup;
    }

    @JsonProperty("verify_steps")
    public MainStepNodeGroup getVerifyStepGroup() {
        return verifyStepGroup;
    }

    @JsonProperty("uninstall_steps")
    public MainStepNodeGroup  getUninstallStepGroup() {
        return uninstallStepGroup;
    }

    @JsonProperty("upgrade_steps")
    public MainStepNodeGroup getUpgradeStepGroup() {
        return upgradeStepGroup;
    }

    /**
     * The argument must be non-null, since its main group is tagged right after assignment.
     * Tagging here runs after MainStepNodeGroup.setSteps has replaced the main group with an
     * untyped one.
     */
    public void setPreInstallStepGroup(MainStepNodeGroup preInstallStepGroup) {
        this.preInstallStepGroup = preInstallStepGroup;
        this.preInstallStepGroup.getMainStepGroup().setStepType(StepType.PREINSTALL);
    }

    public void setInstallStepGroup(MainStepNodeGroup installStepGroup) {
        this.installStepGroup = installStepGroup;
        this.installStepGroup.getMainStepGroup().setStepType(StepType.INSTALL);
    }

    public void setVerifyStepGroup(MainStepNodeGroup verifyStepGroup) {
        this.verifyStepGroup = verifyStepGroup;
        this.verifyStepGroup.getMainStepGroup().setStepType(StepType.VERIFY);
    }

    public void setUninstallStepGroup(MainStepNodeGroup uninstallStepGroup) {
        this.uninstallStepGroup = uninstallStepGroup;
        this.uninstallStepGroup.getMainStepGroup().setStepType(StepType.UNINSTALL);
    }

    public void setUpgradeStepGroup(MainStepNodeGroup upgradeStepGroup) {
        this.upgradeStepGroup = upgradeStepGroup;
        this.upgradeStepGroup.getMainStepGroup().setStepType(StepType.UPGRADE);
    }
}
