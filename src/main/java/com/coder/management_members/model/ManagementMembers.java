/*
 * JPA entity for one management member, stored in the management_members table and keyed by a
 * string id such as the slash-joined ids the controller builds. Lombok generates its accessors,
 * equals/hashCode and both constructors.
 */
package com.coder.management_members.model;

import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import java.time.LocalDate;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Entity
@Table(name = "management_members")
@AllArgsConstructor
@NoArgsConstructor
public class ManagementMembers {

    @Id
    private String managementMemberId;
    private String managementMemberName;
    private String managementMemberDesignation;
    private String managementMemberProfileImage;
    private LocalDate managementMemberCreationDate;
    private String loginId;
    private String status;

}
