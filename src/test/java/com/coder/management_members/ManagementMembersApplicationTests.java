/*
 * Exercises the members web API end to end through MockMvc against a MariaDB test database,
 * checking id numbering, duplicate reporting, lookups scoped by login id, updates, bulk deletion
 * and profile image cleanup. Each test starts from an empty table, seeds rows straight through the
 * repository with store and sends requests built by json. Image files live in a temporary folder
 * handed to the application as file.upload-dir, so deletions can be checked on disk.
 */
package com.coder.management_members;

import com.coder.management_members.model.ManagementMembers;
import com.coder.management_members.repository.ManagementMembersRepository;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.Year;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.stream.IntStream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

/**
 * The test database is created on first connect if missing, and the Eureka client is disabled so
 * the context starts without a service registry.
 */
@SpringBootTest(properties = {
        "spring.datasource.url=jdbc:mariadb://localhost:3306/management_members_test?createDatabaseIfNotExist=true",
        "eureka.client.enabled=false"})
@AutoConfigureMockMvc
class ManagementMembersApplicationTests {

    private static final String BASE = "/management_members_service";
    // Id prefix for the current year; ids are this prefix plus a numeric part, such as 007.
    private static final String YEAR = "MEM/" + Year.now().getValue() + "/";

    @TempDir
    static Path uploadDir;

    @DynamicPropertySource
    static void uploadDir(DynamicPropertyRegistry registry) {
        // Points the service's upload folder at the temporary folder, so image deletion touches
        // only files the tests create.
        registry.add("file.upload-dir", uploadDir::toString);
    }

    @Autowired
    private MockMvc mvc;

    @Autowired
    private ManagementMembersRepository repository;

    @BeforeEach
    void clearTable() {
        // Rows left by earlier tests would shift the numbering and counts the tests assert.
        repository.deleteAll();
    }

    private ManagementMembers store(String code, String name, String loginId, String image) {
        // Bypasses the API so tests choose the exact id; designation is always Director and the
        // creation date today.
        return repository.save(new ManagementMembers(YEAR + code, name, "Director", image, LocalDate.now(), loginId, null));
    }

    private static MockHttpServletRequestBuilder json(MockHttpServletRequestBuilder request, String body) {
        return request.contentType(MediaType.APPLICATION_JSON).content(body);
    }

    @Test
    void startCreatesTheMembersTable(@Autowired JdbcTemplate jdbc) {
        // The query succeeds only if startup created the table, and the count is zero because
        // clearTable emptied it.
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM management_members", Integer.class)).isZero();
    }

    @Test
    void saveAllNumbersAfterTheHighestIdOfTheYearAndReportsDuplicates() throws Exception {
        // The highest id of the year so far ends in 007, so new members should continue from 008.
        store("007", "Ann", "u1", null);

        // Ann with login u1 matches the stored row and is reported instead of saved; Bob shares
        // login u1 yet is saved, so a shared login alone is no duplicate.
        mvc.perform(json(post(BASE + "/saveAll"), """
                        [{"managementMemberName":"Ann","managementMemberDesignation":"Director","loginId":"u1"},
                         {"managementMemberName":"Bob","managementMemberDesignation":"CTO","loginId":"u1"},
                         {"managementMemberName":"Cy","managementMemberDesignation":"CFO","loginId":"u2"}]"""))
                .andExpect(status().isCreated())
                .andExpect(jsonPath("$.savedMembers[0].managementMemberId").value(YEAR + "008"))
                .andExpect(jsonPath("$.savedMembers[0].managementMemberCreationDate").value(LocalDate.now().toString()))
                .andExpect(jsonPath("$.savedMembers[1].managementMemberId").value(YEAR + "009"))
                .andExpect(jsonPath("$.duplicateMessages[0]").value("Member already exists: Ann"));

        // The stored 007 plus Bob as 008 and Cy as 009.
        assertThat(repository.count()).isEqualTo(3);
        assertThat(repository.findById(YEAR + "009").orElseThrow().getManagementMemberName()).isEqualTo("Cy");

        store("999", "Di", "u1", null);
        store("1000", "Ed", "u1", null);
        // With 999 and 1000 stored the next id is 1001, so the numeric part is compared as a
        // number; as text 999 would sort after 1000.
        mvc.perform(json(post(BASE + "/saveAll"), "[{\"managementMemberName\":\"Fay\",\"loginId\":\"u1\"}]"))
                .andExpect(jsonPath("$.savedMembers[0].managementMemberId").value(YEAR + "1001"));
        assertThat(repository.count()).isEqualTo(6);
    }

    @Test
    void concurrentSavesGetDistinctIds() throws Exception {
        // Eight threads each save one member at once; two requests given the same id would leave
        // fewer than eight rows or fail their created status check.
        List<Callable<Object>> saves = IntStream.range(0, 8).<Callable<Object>>mapToObj(i -> () -> mvc.perform(json(post(BASE + "/saveAll"),
                "[{\"managementMemberName\":\"M" + i + "\",\"loginId\":\"u1\"}]")).andExpect(status().isCreated())).toList();
        for (Future<Object> save : Executors.newFixedThreadPool(8).invokeAll(saves)) {
            // get rethrows any failure from its thread, so it fails the test.
            save.get();
        }
        assertThat(repository.count()).isEqualTo(8);
    }

    @Test
    void singleFindsByIdAndLoginIdOnly() throws Exception {
        store("001", "Ann", "u1", null);

        mvc.perform(get(BASE + "/single/" + YEAR + "001/u1"))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.managementMemberName").value("Ann"));
        // The right id with another login id counts as missing and returns a plain text message.
        mvc.perform(get(BASE + "/single/" + YEAR + "001/u2"))
                .andExpect(status().isNotFound())
                .andExpect(content().string("Member record does not exist!"));
    }

    @Test
    void getAllMemberByLoginIdListsEveryMember() throws Exception {
        store("001", "Ann", "u1", null);
        store("002", "Bob", "u2", null);

        // Both members come back although their login ids differ, since the path carries no login
        // id.
        mvc.perform(get(BASE + "/getAllMemberByLoginId"))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.length()").value(2));
    }

    @Test
    void updateReplacesTheProfileImageFileAndNeedsTheLoginId() throws Exception {
        store("001", "Ann", "u1", "a.png");
        // Both images exist on disk so the test can see which one the update removes.
        Files.createFile(uploadDir.resolve("a.png"));
        Files.createFile(uploadDir.resolve("b.png"));
        String body = "{\"managementMemberName\":\"Ann B\",\"managementMemberDesignation\":\"Chair\",\"managementMemberProfileImage\":\"b.png\"}";

        mvc.perform(json(put(BASE + "/update/" + YEAR + "001/u1"), body))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.managementMemberProfileImage").value("b.png"));
        ManagementMembers stored = repository.findById(YEAR + "001").orElseThrow();
        assertThat(stored.getManagementMemberName()).isEqualTo("Ann B");
        assertThat(stored.getManagementMemberDesignation()).isEqualTo("Chair");
        assertThat(stored.getManagementMemberProfileImage()).isEqualTo("b.png");
        // Changing the image deletes the old file from the upload folder.
        assertThat(uploadDir.resolve("a.png")).doesNotExist();

        // Repeating the update with the same image must keep b.png, since it is still in use.
        mvc.perform(json(put(BASE + "/update/" + YEAR + "001/u1"), body)).andExpect(status().isOk());
        assertThat(uploadDir.resolve("b.png")).exists();

        // The same member under another login id is not found.
        mvc.perform(json(put(BASE + "/update/" + YEAR + "001/u2"), body)).andExpect(status().isNotFound());
    }

    @Test
    void deleteMultipleRemovesTheGivenMembers() throws Exception {
        store("001", "Ann", "u1", null);
        store("002", "Bob", "u1", null);
        store("003", "Cy", "u1", null);

        // The body is a JSON array of member ids, and the reply is the text true.
        mvc.perform(json(post(BASE + "/delete-multiple"), "[\"" + YEAR + "001\",\"" + YEAR + "003\"]"))
                .andExpect(status().isOk())
                .andExpect(content().string("true"));
        assertThat(repository.findAll()).extracting(ManagementMembers::getManagementMemberId).containsExactly(YEAR + "002");
    }

    @Test
    void updateDesignationSetsTheDesignation() throws Exception {
        store("001", "Ann", "u1", null);

        // Id, new designation and login id all travel in the JSON body rather than the path.
        mvc.perform(json(put(BASE + "/update-designation"),
                        "{\"managementMemberId\":\"" + YEAR + "001\",\"designation\":\"Chair\",\"loginId\":\"u1\"}"))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.managementMemberDesignation").value("Chair"));
        assertThat(repository.findById(YEAR + "001").orElseThrow().getManagementMemberDesignation()).isEqualTo("Chair");
    }

}
