/*
 * Contract for member operations: reading one member under a login, listing members, batch saving
 * with duplicate reporting, editing a member or its designation under a login, and deleting by
 * ids.
 */
package com.coder.management_members.service;

import com.coder.management_members.model.ManagementMembers;
import com.coder.management_members.model.SaveToManagementMembersResponse;

import java.util.List;

public interface ManagementMembersService {

    ManagementMembers getSingleMember(String id, String loginId);

    List<ManagementMembers> getAllMembersByLoginId();

    SaveToManagementMembersResponse saveAllMembers(List<ManagementMembers> members);

    ManagementMembers update(String id, ManagementMembers member, String loginId);

    boolean multipleDelete(List<String> ids);

    ManagementMembers updateDesignation(String id, String designation, String loginId);

}
