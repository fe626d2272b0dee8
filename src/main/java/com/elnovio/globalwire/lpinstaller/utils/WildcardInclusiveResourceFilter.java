/*
 * Accepts a resource only when its full path string matches at least one inclusion wildcard.
 * Exclusions are never consulted.
 */
package com.elnovio.globalwire.lpinstaller.utils;

import gw.fs.IDirectory;
import gw.fs.IResource;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOCase;

/**
 * Allow to include resource using wildcard patterns
 */
public class WildcardInclusiveResourceFilter extends WildcardResourceFilter {

    /**
     * Implicitly calls super(), which leaves the inclusion list empty, so this filter accepts
     * nothing.
     */
    public WildcardInclusiveResourceFilter() {
    }

    public WildcardInclusiveResourceFilter(String[] includeWildcards) {
        super(includeWildcards, null);
    }

    public WildcardInclusiveResourceFilter(String[] includeWildcards, IOCase sensitive) {
        super(includeWildcards, null, sensitive, null);
    }

    public WildcardInclusiveResourceFilter(String[] includeWildcards, IOCase sensitive, IDirectory rootIDir) {
        super(includeWildcards, null, sensitive, rootIDir);
    }

    public WildcardInclusiveResourceFilter(String[] includeWildcards, IDirectory rootIDir) {
        super(includeWildcards, null, rootIDir);
    }

    @Override
    public boolean accept(IResource file) {
        // The first matching pattern decides. For example, "/a/b.xml" with patterns {"*.txt",
        // "*.xml"} is accepted on the second.
        final String name = file.getPath().getPathString();
        for (String wildcard : _include) {
            if (FilenameUtils.wildcardMatch(name, wildcard, _caseSensitivity)) return true;
        }
        return false;
    }

}
