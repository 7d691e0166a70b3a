/*
 * Spring Data JPA access to member rows keyed by a string id, used by the member service to look
 * up a member under a login, list ids sharing a yearly prefix for numbering, and test whether a
 * name, designation and login combination already exists.
 */
package com.coder.management_members.repository;

import com.coder.management_members.model.ManagementMembers;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface ManagementMembersRepository extends JpaRepository<ManagementMembers, String> {

    Optional<ManagementMembers> findByManagementMemberIdAndLoginId(String managementMemberId, String loginId);

    /**
     * Returns only ids matched as text starting with the prefix, so MEM/2025/ matches MEM/2025/012
     * but not MEM/2024/005; the descending order compares strings, not numbers.
     */
    @Query("SELECT m.managementMemberId " +
            "FROM ManagementMembers m " +
            "WHERE m.managementMemberId LIKE CONCAT(:prefix, '%') " +
            "ORDER BY m.managementMemberId DESC")
    List<String> findMemberIdsByPrefix(@Param("prefix") String prefix, Pageable pageable);

    List<ManagementMembers> findAllByLoginId(String loginId);

    @Query("SELECT m FROM ManagementMembers m " +
            "WHERE m.managementMemberName = :name " +
            "AND m.managementMemberDesignation = :designation " +
            "AND m.loginId = :loginId")
    Optional<ManagementMembers> checkDuplicateMember(
            @Param("name") String name,
            @Param("designation") String designation,
            @Param("loginId") String loginId
    );

    boolean existsByManagementMemberNameAndManagementMemberDesignationAndLoginId(String managementMemberName, String managementMemberDesignation, String loginId);

}
