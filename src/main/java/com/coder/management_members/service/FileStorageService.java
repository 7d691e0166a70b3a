/*
 * Contract for deleting a member's stored profile image by file name.
 */
package com.coder.management_members.service;

public interface FileStorageService {

    void deleteMemberProfileImage(String fileName);

}
