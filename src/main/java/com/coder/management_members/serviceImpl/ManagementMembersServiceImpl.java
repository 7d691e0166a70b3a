/*
 * Implements member management over the JPA repository, with a file store for profile images.
 * Reads and edits find a member by id plus login id and throw NoSuchElementException when none
 * matches. Batch saving gives each new member an id of the form MEM/year/number, continuing after
 * the highest number stored for the year, and skips entries that duplicate a stored or earlier
 * batch member.
 */
package com.coder.management_members.serviceImpl;

import com.coder.management_members.model.ManagementMembers;
import com.coder.management_members.model.SaveToManagementMembersResponse;
import com.coder.management_members.repository.ManagementMembersRepository;
import com.coder.management_members.service.FileStorageService;
import com.coder.management_members.service.ManagementMembersService;

import java.time.LocalDate;
import java.time.Year;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.Optional;

import lombok.AllArgsConstructor;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;

@Service
@AllArgsConstructor
public class ManagementMembersServiceImpl implements ManagementMembersService{

    @Autowired
    private final FileStorageService fileStorageService;
    private final ManagementMembersRepository memberRepository;

    @Override
    public ManagementMembers getSingleMember(String managementMemberId, String loginId) {
        Optional<ManagementMembers> memberOp = memberRepository.findByManagementMemberIdAndLoginId(managementMemberId, loginId);
        if(memberOp.isEmpty()){
            throw new NoSuchElementException("Member record does not exist!");
        }
        return memberOp.get();
    }

    @Override
    public List<ManagementMembers> getAllMembersByLoginId() {
        return memberRepository.findAll();
    }

    /**
     * Synchronized so two batches handled by this bean cannot read the same highest id and assign
     * the same numbers.
     */
    @Override
    public synchronized SaveToManagementMembersResponse saveAllMembers(List<ManagementMembers> members) {
        String prefix = "MEM";
        // The year comes from the system clock, so the first batch of a new year finds no ids
        // under its prefix and starts at 001.
        int currentYear = Year.now().getValue();
        String idPrefix = prefix + "/" + currentYear + "/";

        List<ManagementMembers> savedMembers = new ArrayList<>();
        List<String> duplicateMessages = new ArrayList<>();

        // Continue numbering after the highest existing ID for the current year
        List<String> existingIds = memberRepository.findMemberIdsByPrefix(idPrefix, Pageable.unpaged());
        // Every returned id is scanned and the maximum kept, because the query sorts as text; ids
        // MEM/2025/007 and MEM/2025/012 give nextNumber 13, and with none stored it stays 1.
        int nextNumber = 1;
        for (String existingId : existingIds) {
            String[] parts = existingId.split("/");
            // Ids that do not split into exactly three parts, or whose last part is not an
            // integer, play no part in numbering.
            if (parts.length == 3) {
                try {
                    nextNumber = Math.max(nextNumber, Integer.parseInt(parts[2]) + 1);
                } catch (NumberFormatException e) {
                    // not a numbered id
                }
            }
        }

        for (ManagementMembers m : members) {
            // An entry is a duplicate if name, designation and login match a stored row or an
            // entry already accepted in this batch; Objects.equals lets two null fields match.
            boolean exists = memberRepository.existsByManagementMemberNameAndManagementMemberDesignationAndLoginId(
                    m.getManagementMemberName(),
                    m.getManagementMemberDesignation(),
                    m.getLoginId()
            ) || savedMembers.stream().anyMatch(s -> Objects.equals(s.getManagementMemberName(), m.getManagementMemberName())
                    && Objects.equals(s.getManagementMemberDesignation(), m.getManagementMemberDesignation())
                    && Objects.equals(s.getLoginId(), m.getLoginId()));

            if (exists) {
                duplicateMessages.add("Member already exists: " + m.getManagementMemberName());
            } else {
                // Numbers advance only for accepted entries and are zero-padded to three digits,
                // so 13 becomes MEM/2025/013; from 1000 on the number has four digits.
                String formattedNumber = String.format("%03d", nextNumber++);
                m.setManagementMemberId(idPrefix + formattedNumber);
                m.setManagementMemberCreationDate(LocalDate.now());
                savedMembers.add(m);
            }
        }

        // Accepted entries are written in one saveAll call; if every entry was a duplicate nothing
        // is stored and the response carries only messages.
        List<ManagementMembers> saved = memberRepository.saveAll(savedMembers);

        SaveToManagementMembersResponse response = new SaveToManagementMembersResponse();
        response.setSavedMembers(saved);
        response.setDuplicateMessages(duplicateMessages);

        return response;
    }


    @Override
    public ManagementMembers update(String managementMemberId, ManagementMembers member, String loginId) {
        Optional<ManagementMembers> memberOp = memberRepository.findByManagementMemberIdAndLoginId(managementMemberId, loginId);
        if(memberOp.isEmpty()){
            throw new NoSuchElementException("Member record does not exist!");
        }
        ManagementMembers db = memberOp.get();
        db.setManagementMemberName(member.getManagementMemberName());
        db.setManagementMemberDesignation(member.getManagementMemberDesignation());
        db.setLoginId(loginId);

        // The image is replaced only when a non-null, different value is sent, and the old file is
        // deleted first; a null image in the request keeps the current one.
        if (member.getManagementMemberProfileImage() != null && !member.getManagementMemberProfileImage().equals(db.getManagementMemberProfileImage())) {
            if (db.getManagementMemberProfileImage() != null) {
                fileStorageService.deleteMemberProfileImage(db.getManagementMemberProfileImage());
            }
            db.setManagementMemberProfileImage(member.getManagementMemberProfileImage());
        }
        // saveAndFlush pushes the change to the database at once rather than at transaction end.
        return memberRepository.saveAndFlush(db);
    }

    @Override
    public boolean multipleDelete(List<String> managementMemberIds) {
        memberRepository.deleteAllById(managementMemberIds);
        // Returns true whenever deleteAllById returns without throwing.
        return true;
    }

    @Override
    public ManagementMembers updateDesignation(String memberId, String designation, String loginId) {
        ManagementMembers member = memberRepository.findByManagementMemberIdAndLoginId(memberId, loginId)
                .orElseThrow(() -> new NoSuchElementException("Member not found"));

        // Only the designation changes, and the lookup requires the member to belong to the given
        // login.
        member.setManagementMemberDesignation(designation);
        return memberRepository.save(member);
    }

}
