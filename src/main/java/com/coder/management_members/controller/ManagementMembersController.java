/*
 * Exposes REST endpoints under /management_members_service that read, bulk-create, update,
 * re-designate and delete management members, passing each call to ManagementMembersService. The
 * single-record read and update rebuild a slash-separated member id from three path segments. They
 * turn a NoSuchElementException from the service into a 404 carrying its message. The other
 * endpoints return the service result directly, with 201 for bulk save and 200 otherwise.
 */
package com.coder.management_members.controller;

import com.coder.management_members.model.ManagementMembers;
import com.coder.management_members.model.SaveToManagementMembersResponse;
import com.coder.management_members.service.ManagementMembersService;

import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import lombok.AllArgsConstructor;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@AllArgsConstructor
@RestController
@RequestMapping("/management_members_service")
public class ManagementMembersController {

    @Autowired
    private final ManagementMembersService memberService;

    /**
     * The member id contains slashes, so it arrives as three path segments; for example,
     * /single/MM/2024/7/u1 looks up id MM/2024/7 for login u1.
     */
    @GetMapping("/single/{prefix}/{year}/{code}/{loginId}")
    public ResponseEntity<?> getSingleRecord(
            @PathVariable String prefix,
            @PathVariable String year,
            @PathVariable String code,
            @PathVariable String loginId) {
        try {
            String memberId = prefix + "/" + year + "/" + code;

            ManagementMembers member = memberService.getSingleMember(memberId, loginId);
            return ResponseEntity.ok(member);
        } catch (NoSuchElementException e) {
            return ResponseEntity.status(HttpStatus.NOT_FOUND).body(e.getMessage());
        } catch (Exception e) {
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body(e.getMessage());
        }
    }

    /**
     * No login id or parameter is taken here, so any scoping of the returned list is decided
     * inside the service.
     */
    @GetMapping("/getAllMemberByLoginId")
    public ResponseEntity<?> getAll() {
        List<ManagementMembers> result = memberService.getAllMembersByLoginId();
        return ResponseEntity.ok(result);
    }

    /**
     * Replies 201 whatever the result holds; the body lists saved members and duplicate messages
     * separately, so callers must inspect it.
     */
    @PostMapping("/saveAll")
    public ResponseEntity<?> saveAll(@RequestBody List<ManagementMembers> members) {
        SaveToManagementMembersResponse result = memberService.saveAllMembers(members);
        return ResponseEntity.status(HttpStatus.CREATED).body(result);
    }

    @PutMapping("/update/{prefix}/{year}/{code}/{loginId}")
    public ResponseEntity<?> update(
            @PathVariable String prefix,
            @PathVariable String year,
            @PathVariable String code,
            @PathVariable String loginId,
            @RequestBody ManagementMembers member) {
        // Only a missing member is translated to 404 here; any other exception propagates out of
        // this method uncaught.
        try {
            String memberId = prefix + "/" + year + "/" + code;

            ManagementMembers updated = memberService.update(memberId, member, loginId);
            return ResponseEntity.ok(updated);
        } catch (NoSuchElementException e) {
            return ResponseEntity.status(HttpStatus.NOT_FOUND).body(e.getMessage());
        }
    }

    /**
     * Takes the ids to delete as a JSON array in the POST body and replies 200 with whatever
     * boolean the service returns.
     */
    @PostMapping("/delete-multiple")
    public ResponseEntity<?> deleteMultiple(@RequestBody List<String> managementMemberIds) {
        boolean result = memberService.multipleDelete(managementMemberIds);
        return ResponseEntity.ok(result);
    }

    @PutMapping("/update-designation")
    public ResponseEntity<?> updateDesignation(@RequestBody Map<String, String> request) {
        // Keys absent from the JSON body yield null from Map.get, and that null is passed to the
        // service unchanged.
        String memberId = request.get("managementMemberId");
        String designation = request.get("designation");
        String loginId = request.get("loginId");
        ManagementMembers updated = memberService.updateDesignation(memberId, designation, loginId);
        return ResponseEntity.ok(updated);
    }

}
