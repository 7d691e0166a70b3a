/*
 * Starts the member-management service as a Spring Boot application and enables discovery-client
 * registration so other services can locate it.
 */
package com.coder.management_members;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cloud.client.discovery.EnableDiscoveryClient;

@SpringBootApplication
@EnableDiscoveryClient
public class ManagementMembersApplication {

	public static void main(String[] args) {
		SpringApplication.run(ManagementMembersApplication.class, args);
	}

}
