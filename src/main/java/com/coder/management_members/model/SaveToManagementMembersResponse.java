/*
 * Bulk-save result pairing the members that were stored with messages describing duplicate
 * entries.
 */
package com.coder.management_members.model;

import java.util.List;

import lombok.Data;

@Data
public class SaveToManagementMembersResponse {
    private List<ManagementMembers> savedMembers;
    private List<String> duplicateMessages;
    //getters setters constructor of default
}
