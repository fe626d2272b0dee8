/*
 * Accepts a resource when its full path string matches none of the exclusion wildcards; include
 * patterns play no part. With an empty exclusion list, every resource is accepted.
 */
package com.elnovio.globalwire.lpinstaller.utils;

import gw.fs.IDirectory;
import gw.fs.IResource;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOCase;

/**
 * Allow to exclude resources using wildcard patterns
 */
public class WildcardExclusiveResourceFilter extends WildcardResourceFilter {

    /**
     * Implicitly calls super(), which leaves the exclusion list empty, so this filter accepts
     * everything.
     */
    public WildcardExclusiveResourceFilter() {
    }

    public WildcardExclusiveResourceFilter(String[] excludeWildcards) {
        super(null, excludeWildcards);
    }

    /**
     * When rootIDir is given, each pattern is prefixed with that directory's path string before
     * matching.
     */
    public WildcardExclusiveResourceFilter(String[] excludeWildcards, IOCase sensitive, IDirectory rootIDir) {
        super(null, excludeWildcards, sensitive, rootIDir);
    }

    public WildcardExclusiveResourceFilter(String[] excludeWildcards, IDirectory rootIDir) {
        super(null, excludeWildcards, rootIDir);
    }

    public WildcardExclusiveResourceFilter(String[] excludeWildcards, boolean sensitive) {
        super(null, excludeWildcards, sensitive);
    }

    @Override
    public boolean accept(IResource file) {
        final String name = file.getPath().getPathString();
        for (String wildcard : _exclude) {
            if (FilenameUtils.wildcardMatch(name, wildcard, _caseSensitivity)) return false;
        }
        return true;
    }

}
