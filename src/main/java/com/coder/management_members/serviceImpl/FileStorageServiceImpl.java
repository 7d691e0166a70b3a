/*
 * Deletes a member's profile image from the configured upload folder, using only the bare file
 * name and doing nothing when no regular file exists there.
 */
package com.coder.management_members.serviceImpl;

import com.coder.management_members.service.FileStorageService;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class FileStorageServiceImpl implements FileStorageService {

    /**
     * Folder path taken from the file.upload-dir property; the tests point it at a temporary
     * folder.
     */
    @Value("${file.upload-dir}")
    private String uploadDir;

    @Override
    public void deleteMemberProfileImage(String fileName) {
        // Only the file name counts, so nothing outside the upload folder is touched
        Path file = Paths.get(uploadDir, new File(fileName).getName());
        try {
            // A missing name or a directory is skipped, so repeated calls for the same name do not
            // fail.
            if (Files.isRegularFile(file)) {
                Files.delete(file);
            }
        } catch (IOException e) {
            // Delete failures reach callers as an unchecked exception.
            throw new UncheckedIOException(e);
        }
    }

}
